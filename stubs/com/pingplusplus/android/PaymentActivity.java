// Stand-in for Ping++'s PaymentActivity (a billing service, not rebuilt here): it reads the charge and
// always answers unpaid, RESULT_OK with pay_result "cancel" ("invalid" when no charge came).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        Intent data = new Intent();
        data.putExtra("pay_result", charge == null ? "invalid" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
