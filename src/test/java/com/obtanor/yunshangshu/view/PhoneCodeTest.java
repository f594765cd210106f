/*
 * Types a six-digit code into PhoneCode's EditText one character at a time and checks the listener
 * contract. onInput fires once per typed character, and onSuccess fires once, with the full code,
 * when the sixth digit arrives. showEmptyCode clears the code and the digit views without
 * reporting another completion.
 */
package com.obtanor.yunshangshu.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.obtanor.yunshangshu.R;
import com.obtanor.yunshangshu.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodeTest {

    @Test
    public void reportsTheCompleteSixDigitCodeAndClears() {
        PhoneCode phoneCode = new PhoneCode(App.getContext());
        final List<String> completed = new ArrayList<>();
        // A one-element array lets the anonymous listener bump a counter, since captured locals
        // must be effectively final.
        final int[] inputs = {0};
        phoneCode.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onSuccess(String code) {
                completed.add(code);
            }

            @Override
            public void onInput() {
                inputs[0]++;
            }
        });
        EditText input = phoneCode.findViewById(R.id.phone_code_et);
        for (char digit : "12345".toCharArray()) {
            // Appending digit by digit produces a separate input event each time, which is why
            // exactly five onInput calls are expected.
            input.append(String.valueOf(digit));
        }
        assertEquals(0, completed.size());
        assertEquals(5, inputs[0]);

        input.append("6");
        assertEquals(1, completed.size());
        assertEquals("123456", completed.get(0));
        assertEquals("123456", phoneCode.getPhoneCode());
        // The sixth digit is shown in the sixth TextView.
        assertEquals("6", ((TextView) phoneCode.findViewById(R.id.phone_code_tv6)).getText().toString());

        phoneCode.showEmptyCode();
        assertEquals("", phoneCode.getPhoneCode());
        assertEquals("", ((TextView) phoneCode.findViewById(R.id.phone_code_tv1)).getText().toString());
        // Clearing reports no new completion, so the list still holds one code.
        assertEquals(1, completed.size());
    }
}
