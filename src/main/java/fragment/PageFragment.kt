package fragment

import androidx.fragment.app.Fragment

/** A page of the book as the older reader drew it (helper/ElementView); the live pages are fragment.New.PageFragment_New. */
open class PageFragment : Fragment()
