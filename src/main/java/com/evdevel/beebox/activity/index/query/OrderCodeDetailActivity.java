/*
 * Shows the drop-off codes for one order. It reads the order as JSON from the launching intent's
 * dto extra and draws its order id twice, once as a QR code and once as a barcode, into two image
 * views. The title-bar back button and the system back key both just close the screen.
 */
package com.evdevel.beebox.activity.index.query;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.util.CodeImageUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

public class OrderCodeDetailActivity extends BasicActivity implements View.OnClickListener {
    @ViewInject(id = R.id.qrCode)
    private ImageView qrCodeView;
    @ViewInject(id = R.id.barCode)
    private ImageView barCodeView;
    public OrderDto orderDto;
    private String dtoJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackTitle("订单寄件码");
        setContentView(R.layout.activity_order_code_detail_layout);

        backBtn.setOnClickListener(this);

        dtoJson = getIntent().getStringExtra("dto");
        // If parsing gives null, the guard below skips all drawing and both image views stay
        // empty.
        orderDto = JsonUtil.fromJson(dtoJson, OrderDto.class);

        if (orderDto != null) {
            Bitmap qrCodeBm = CodeImageUtil.createQrCode(orderDto.orderId);
            qrCodeView.setImageBitmap(qrCodeBm);
            // The barcode helper also takes the context, and both images encode the same orderId.
            Bitmap barCode = CodeImageUtil.createBarCode(context, orderDto.orderId);
            barCodeView.setImageBitmap(barCode);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_backBtn:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
