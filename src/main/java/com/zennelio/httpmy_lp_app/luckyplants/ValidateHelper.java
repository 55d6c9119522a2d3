/*
 * Checks EditText fields, puts an error message on each field that fails and reports whether all
 * passed. validateFields applies one rule to a whole list and checks every field, without stopping
 * at the first failure, so the user sees all errors at once.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;

public class ValidateHelper {
    private Context context;
    public ValidateHelper(Context context){
        this.context = context;
    }

    public boolean notEmpty(EditText input){
        boolean isValid = true;

        // Whitespace-only text has a non-zero length, so it passes.
        if (input.getText().toString().length() == 0) {
            isValid = false;
            String err = context.getString(R.string.error_empty_field);
            input.setError(err);
        }

        return isValid;
    }

    public boolean isNumber(EditText input){
        boolean isValid = true;
        String string = input.getText().toString();

        // "12" and "-5" pass; "", "1.5" and "2147483648" (beyond the int range) fail, because
        // parseInt throws NumberFormatException.
        if (!isInteger(string)){
            isValid = false;
            String err = context.getString(R.string.error_is_not_numeric_field);
            input.setError(err);
        }
        return isValid;
    }

    private boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch(NumberFormatException e){
            return false;
        } catch(NullPointerException e){
            return false;
        }
    }

    /**
     * The rule "int" checks that each field is an integer, and any other string checks that it is
     * not empty. A null rule throws when switched on, and each element must be an EditText or the
     * cast throws.
     */
    public boolean validateFields(ArrayList inputs, String rule) {
        boolean isFormValid = true;
        boolean isFieldValid = true;
        for(Object type: inputs ) {
            switch (rule) {
                case "int":
                    isFieldValid = isNumber((EditText) type);
                    break;

                default:
                    isFieldValid = notEmpty((EditText) type);
                    break;
            }

            // One failure makes the whole result false, and later fields are still checked and
            // marked.
            if (!isFieldValid) {
                isFormValid = false;
            }
        }

        return isFormValid;
    }


}
