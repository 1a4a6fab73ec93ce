/*
 * Gathers search criteria for the service order list and returns them as extras with RESULT_OK.
 * onCreate sets the layout before initNavbar and initView, because both look up views in it. The
 * extra keys and meanings must match what StationServiceOrderListActivity.onActivityResult reads.
 */
package com.zenvivo.yuchaitwo.station;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zenvivo.yuchaitwo.util.SpinnerUtil;

import java.util.HashMap;

public class StationServiceSearchOrderActivity extends BaseActivity{

    private EditText orderNumber,engineNumber,repairPerson,phoneNumber;
    private Spinner acceptanceType;
    private Button confirmButton;
    private HashMap<String,String> mTradeTypeMap;

    private void initNavbar() {
        setNavbarTitle("服务订单查询");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult returns the default cancelled result, which the list
                // screen ignores.
                finish();
            }
        });
        getNavbarRightText().setText("重置");
        getNavbarRightText().setVisibility(View.VISIBLE);
        getNavbarRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the form and puts the spinner back to its first entry; nothing
                // is returned until confirm.
                orderNumber.setText("");
                engineNumber.setText("");
                repairPerson.setText("");
                phoneNumber.setText("");
                acceptanceType.setSelection(0);
            }
        });
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, StationServiceSearchOrderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_search_order);
        initNavbar();
        initView();
    }

    private void initView() {
        // SpinnerUtil fills the acceptance_type spinner from the constant text and number arrays.
        mTradeTypeMap = SpinnerUtil.adapt(StationServiceSearchOrderActivity.this, R.id.acceptance_type, Constant.Text.orderTypeTexts, Constant.Text.orderTypeNums);
        orderNumber = (EditText)findViewById(R.id.order_number);
        engineNumber = (EditText)findViewById(R.id.engine_number);
        repairPerson = (EditText)findViewById(R.id.repair_person);
        phoneNumber = (EditText)findViewById(R.id.phone_number);
        acceptanceType = (Spinner)findViewById(R.id.acceptance_type);
        confirmButton = (Button)findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Stays -1 when the order number is blank or not an integer, which the list reads
                // as "no id filter".
                int id = -1;
                try {
                    id = Integer.parseInt(orderNumber.getText().toString());
                }catch(Exception e){}
                try{
                    Integer.parseInt(engineNumber.getText().toString());
                }catch(Exception e){}
                intent.putExtra("id",id);
                intent.putExtra("engineId",engineNumber.getText().toString());
                intent.putExtra("clientName", repairPerson.getText().toString());
                intent.putExtra("clientTel", phoneNumber.getText().toString());
                // Sends the spinner position, not a code; the list converts it with getTradeType,
                // so both orderings must agree.
                intent.putExtra("tradeType",acceptanceType.getSelectedItemPosition());
                // The chosen label becomes the list screen's navbar title.
                intent.putExtra("tradeTypeName",(String)acceptanceType.getSelectedItem());
                StationServiceSearchOrderActivity.this.setResult(Activity.RESULT_OK, intent);
                StationServiceSearchOrderActivity.this.finish();
            }
        });
    }

}
