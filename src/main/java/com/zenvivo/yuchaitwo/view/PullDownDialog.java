/*
 * Shows a dialog listing fixed option strings parsed from a JSON array constant; tapping a row
 * hands the row's text and index to an optional listener and then closes the dialog. The cancel
 * flag given to newInstance is stored in the arguments and applied to both back-press and
 * outside-touch cancelling once the view exists.
 */
package com.zenvivo.yuchaitwo.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.adapter.SimpleAdapter;
import com.zenvivo.yuchaitwo.util.Constant;

import java.util.List;

public class PullDownDialog extends DialogFragment {
    private static final String IS_CANCELABLE = "IS_CANCELABLE";

    private OnItemClickListener onItemClickListener;

    boolean isCancelable;

    ListView listView;

    Context mContext;

    /**
     * The flag is applied to the fragment at once and also kept in the arguments for onViewCreated
     * to read.
     */
    public static PullDownDialog newInstance(boolean isCancelable){
        Bundle args = new Bundle();
        args.putBoolean(IS_CANCELABLE,isCancelable);
        PullDownDialog fragment = new PullDownDialog();
        fragment.setArguments(args);
        fragment.setCancelable(isCancelable);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.pop_window,container);
        listView = rootView.findViewById(R.id.listview);
        mContext = getActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCancelable = getArguments().getBoolean(IS_CANCELABLE);

        // The list is final so the click listener can read it; row i of the adapter is element i
        // of this list, which makes get(i) below match the tapped row.
        final List<String> selectList = JSON.parseArray(Constant.Text.CREATE_SERVICE_ORDER_SELECT_LIST,String.class);
        SimpleAdapter adapter = new SimpleAdapter(selectList,mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Without a listener the tap only dismisses the dialog.
                if (onItemClickListener != null) {
                    onItemClickListener.onConfirmClickListener(selectList.get(i),i);
                }
                dismiss();
            }
        });

        // Set here, after the flag has been read from the arguments above, so both cancel paths
        // follow the value passed to newInstance.
        getDialog().setCancelable(isCancelable);
        getDialog().setCanceledOnTouchOutside(isCancelable);
    }

    @Override
    public void onResume() {
        // Sizes the window to its content and centres it whenever the dialog resumes.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns this for chaining after newInstance.
     */
    public PullDownDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onConfirmClickListener(String item,int position);
    }
}
