/*
 * Shows a dialog with no title bar whose content comes from progress_layout, and empties its cache
 * map when that view is destroyed.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.screens.dialogs

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.obbetor.poollitecoinmaker.makefreelitecoin.R
import java.util.HashMap

class ProgressDialogFragment : DialogFragment() {
    private var cache: HashMap<Any, Any>? = null

    override fun onCreateView(inflater: LayoutInflater?, group: ViewGroup?, bundle: Bundle?): View? {
        // Must be requested before the content is set, which happens after this method returns.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        // Passing false leaves attaching the view to the dialog itself.
        return inflater?.inflate(R.layout.progress_layout, group, false)
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
