/*
 * Shows the month-card payment screen; on creation it only inflates its layout.
 */
package com.evdevel.beebox.pay;

import android.os.Bundle;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;

public class MonthCardPayActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_card_pay_layout);
    }
}
