/*
 * Runnable that calls a static HomeReadFragment hook on the fragment held by its task.
 */
package fragments;

class HomeReadFragmentClosure2x3 implements Runnable {

    final HomeReadTask task;

    HomeReadFragmentClosure2x3(HomeReadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        HomeReadFragment.access$1000(task.fragment);
    }
}
