package fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class QuickLinksFragmentOnViewCreatedClosure(val fragment: QuickLinksFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (fragment.searchEditText.getText().length > 0) {
            fragment.clearBtn.visibility = View.VISIBLE
            fragment.clearBtn.isClickable = true
        } else {
            fragment.clearBtn.visibility = View.GONE
            fragment.clearBtn.isClickable = false
        }
    }

}
