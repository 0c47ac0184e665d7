package util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Watches a form's fields: the form's OK button is enabled only while all of them are filled, and
 * the registered listener is told so on every change (e.g. to style the button).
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
     * Registered on the fields of one form; button is the form's OK button, enabled here, whose
     * look the listener sets.
     */
    public static class textChangeListener {
        private final TextView button;
        private EditText[] editTexts;

        public textChangeListener(TextView button) {
            this.button = button;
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
                    button.setEnabled(allFilled());
                    if (mChangeListener != null) {
                        mChangeListener.textChange(allFilled());
                    }
                }
            };
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(watcher);
            }
            button.setEnabled(allFilled());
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
