package util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Watches a form's fields and tells the registered listener, on every change, whether all of
 * them are filled (e.g. to style the form's OK button).
 */
public class WorksSizeCheckUtil {

    private static IEditTextChangeListener mChangeListener;

    public static void setChangeListener(IEditTextChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public interface IEditTextChangeListener {
        void textChange(boolean isHasContent);
    }

    /**
     * Registered on the fields of one form; button is the form's OK button, whose look the
     * listener sets.
     */
    public static class textChangeListener {
        private EditText[] editTexts;

        public textChangeListener(TextView button) {
        }

        public textChangeListener addAllEditText(EditText... editTexts) {
            this.editTexts = editTexts;
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mChangeListener != null) {
                        mChangeListener.textChange(allFilled());
                    }
                }
            };
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(watcher);
            }
            return this;
        }

        private boolean allFilled() {
            for (EditText editText : editTexts) {
                if (TextUtils.isEmpty(editText.getText())) {
                    return false;
                }
            }
            return true;
        }
    }
}
