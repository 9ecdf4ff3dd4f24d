/*
 * Wraps an inflated EditText with a label row added above it, and keeps the label text and the
 * field's hint equal through the hint property. The label is linked to the field only in
 * onFinishInflate, because the EditText child exists only then. After that, a text watcher shows
 * the label whenever the field has text.
 */
package cn.nr19.u.FloatLabeledEdit

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import m.eie.lee.R

/**
 * Holds one EditText (its child in the layout) and labels it with `hint`: shown as the field's
 * hint while it is empty, and as a small label above it once text is typed.
 */
class FloatLabeledEditText : LinearLayout {

    /**
     * INVISIBLE rather than GONE keeps the label's height reserved, so the field does not jump
     * when the label appears.
     */
    private val label = TextView(context).apply {
        textSize = 12f
        setTextColor(context.getColor(R.color.msg))
        visibility = View.INVISIBLE
    }

    private var editText: EditText? = null

    var hint: CharSequence? = null
        set(value) {
            field = value
            label.text = value
            editText?.hint = value
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = VERTICAL
        // Index 0 puts the label before the children that inflation adds later, so it sits above
        // the field.
        addView(label, 0)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the first EditText child is used; with none, no hint or label logic is set up.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is EditText) {
                editText = child
                break
            }
        }
        val edit = editText ?: return
        // A hint already set on this view wins and is copied to the field; otherwise the field's
        // own hint becomes the label.
        if (hint == null) hint = edit.hint else edit.hint = hint
        // Sets the label's starting state for text that was already in the field when inflated.
        updateLabel(edit.text)
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateLabel(s)
            }
        })
    }

    private fun updateLabel(text: CharSequence?) {
        label.visibility = if (text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
