package fragments;

/** The base of the list fragments (LeftMenuFragment, AvatarListFragment, RedeemListFragment): BaseFragment. */
public abstract class BaseFragment1 extends BaseFragment {
}
