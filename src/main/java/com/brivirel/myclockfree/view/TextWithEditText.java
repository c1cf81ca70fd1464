/*
 * Titled text field that inflates a layout with a title and an edit text and shows the title and
 * note read from XML attributes. On attach it finds both views, registers a watcher and shows or
 * hides each view by whether its text is null. Typing flows back through the watcher into mNote
 * and the onNoteTextChanged hook, so getNoteText returns the current text.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StyleableAttrs;
import com.brivirel.myclockfree.ViewIds;

public class TextWithEditText extends LinearLayout implements View.OnClickListener {
    private static final String TAG = TextWithEditText.class.getSimpleName();

    private TextView mTitleView;
    private EditText mEditTextView;

    private String mTitle;
    String mNote;

    private final TextChangeWatcher mTextWatcher = new TextChangeWatcher(this);

    /**
     * This constructor reads no attributes, so title and note stay null and both views are hidden
     * on attach; setNoteText can show the edit text later.
     */
    public TextWithEditText(Context context) {
        super(context);
        init();
    }

    public TextWithEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        readAttrs(attrs);
    }

    public TextWithEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        readAttrs(attrs);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.titled_edittext, this);
        // Registering this as the click listener makes the layout clickable, though the click
        // itself does nothing.
        setOnClickListener(this);
    }

    private void readAttrs(AttributeSet attrs) {
        // Index 2 of the TextIconPreference set is the title and index 3 the note. A missing
        // attribute yields null, which hides that view.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.TextIconPreference);
        mTitle = a.getString(2);
        mNote = a.getString(3);
        a.recycle();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onAttachedToWindow() {
        // Views are found on attach, not at construction. The text watcher is registered only once.
        super.onAttachedToWindow();
        initViews(this);
        setDefaults();
    }

    private String toString(CharSequence cs) {
        if (cs == null) {
            return null;
        } else {
            return cs.toString();
        }
    }

    private void initViews(View root) {
        // The layout itself is offered focus before its children.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        mTitleView = (TextView) root.findViewById(ViewIds.text_primary);
        mEditTextView = (EditText) root.findViewById(ViewIds.edittext);
        mEditTextView.removeTextChangedListener(mTextWatcher);
        mEditTextView.addTextChangedListener(mTextWatcher);
    }

    /**
     * Both views are null until attach, so before then this does nothing. Setting the edit text
     * fires the watcher, which stores the same note and calls onNoteTextChanged.
     */
    private void setDefaults() {
        if (mTitleView != null) {
            if (mTitle != null) {
                mTitleView.setText(mTitle);
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }
        if (mEditTextView != null) {
            if (mNote != null) {
                mEditTextView.setText(mNote);
                mEditTextView.setVisibility(View.VISIBLE);
            } else {
                mEditTextView.setVisibility(View.GONE);
            }
        }
    }

    public TextView getPrimaryTextView() {
        return mTitleView;
    }

    public TextView getSecondaryTextView() {
        return mEditTextView;
    }

    /**
     * Before attach the note is only stored, and it is shown once the view attaches.
     */
    public void setNoteText(String note) {
        mNote = note;
        setDefaults();
    }

    public String getNoteText() {
        return mNote;
    }

    /**
     * Empty hook for subclasses, called after each edit with the new note.
     */
    protected void onNoteTextChanged(String noteText) {

    }

    /** Keeps the note and tells onNoteTextChanged of each edit. */
    static class TextChangeWatcher implements android.text.TextWatcher {
        private final TextWithEditText view;

        TextChangeWatcher(TextWithEditText view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            view.mNote = s.toString();
            view.onNoteTextChanged(view.mNote);
        }
    }
}
