/*
 * Shows a dialog of three cascading spinners for province, city and county, fetching each level
 * from the server and handing the chosen names and ids to a listener. Loading starts in
 * onViewCreated with the province list; choosing an item at one level clears the levels below and
 * requests the next, so requests run province, then city, then county. Names, spinner positions
 * and name-to-id maps are shared fields that the spinner callbacks and the select button both
 * read. Positions saved through PreferenceHelper on confirm are read back on the next opening to
 * preselect the same path.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.Address;
import com.zenvivo.yuchaitwo.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressDialog extends DialogFragment {
    private static final String IS_CANCELABLE = "IS_CANCELABLE";
    /**
     * Request kinds that getAddress and adapt switch on to pick which level's list to fetch and
     * fill; any other value makes getAddress do nothing beyond its toast.
     */
    private static final int TYPE_PRONVICE = 1001;
    private static final int TYPE_CITY = 1002;
    private static final int TYPE_COUNTRY = 1003;

    private LinearLayout mProvinceLayout;
    private LinearLayout mCityLayout;
    private LinearLayout mCountryLayout;
    private Spinner mZipcodeProvinceSpinner;
    private Spinner mZipcodeCitySpinner;
    private Spinner mZipcodeCountrySpinner;

    /**
     * Names currently chosen at each level; null or empty means that level has no choice yet,
     * which the select button uses to decide how much to report.
     */
    private String province;
    private String city;
    private String country;
    /**
     * Spinner indices at each level, first loaded from the saved preferences and then overwritten
     * as the user picks, so that confirm persists the indices in use.
     */
    private int provincePostion;
    private int cityPostion;
    private int countryPostion;

    /**
     * Name-to-id maps filled by adapt for each level; the city and county requests look up the
     * parent's id here by its selected name.
     */
    private HashMap<String,String> mZipcodeProvinceMap;
    private HashMap<String,String> mZipcodeCityMap;
    private HashMap<String,String> mZipcodeCountyMap;

    private OnSelectedListener mOnSelectedListener;

    boolean isCancelable;

    Context mContext;

    private RetrofitModel service;
    /**
     * Builds the dialog with the cancel flag stored in its arguments and also applied to the
     * fragment at once.
     */
    public static AddressDialog newInstance(boolean isCancelable){
        Bundle args = new Bundle();
        args.putBoolean(IS_CANCELABLE,isCancelable);
        AddressDialog fragment = new AddressDialog();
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
        // The title feature has to be requested before the dialog's content is set, which a
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.zipcode_dialog,container);
        mZipcodeProvinceSpinner = (Spinner) rootView.findViewById(R.id.zipcode_province);
        mZipcodeCitySpinner = (Spinner) rootView.findViewById(R.id.zipcode_city);
        mZipcodeCountrySpinner = (Spinner) rootView.findViewById(R.id.zipcode_country);
        mProvinceLayout = (LinearLayout)rootView.findViewById(R.id.layout_province);
        mCityLayout = (LinearLayout)rootView.findViewById(R.id.layout_city);
        mCountryLayout = (LinearLayout)rootView.findViewById(R.id.layout_country);
        Button cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button selectButton = (Button) rootView.findViewById(R.id.select_button);
        selectButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A province is the minimum selection; without one the dialog stays open and only
                // shows a toast.
                if (StringUtil.IsEmptyOrNullString(province)){
                    Toast.makeText(YCApplication.getInstance(),"未选择城市",Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog is dismissed before the listener runs, and setOnSelectedListener
                    // must have been called beforehand because the listener is invoked directly.
                    dismiss();
                    // Exactly one branch matches once a province exists: a real county gives full
                    // data, no city gives the province alone, and a city with no county or the
                    // "未选择" row at index 0 gives province and city. Ids come from the maps by
                    // name, so if two entries of a level share a name the later one's id is
                    // returned.
                    if (!StringUtil.IsEmptyOrNullString(city) && !StringUtil.IsEmptyOrNullString(country) && !country.equals("未选择")) {
                        mOnSelectedListener.onSelected(province,city,country,mZipcodeProvinceMap.get(province),mZipcodeCityMap.get(city),mZipcodeCountyMap.get(country));
                    }
                    else if (StringUtil.IsEmptyOrNullString(city)){
                        mOnSelectedListener.onSelected(province,"","",mZipcodeProvinceMap.get(province),"","");
                    }
                    else if (StringUtil.IsEmptyOrNullString(country) || country.equals("未选择")){
                        mOnSelectedListener.onSelected(province,city,"",mZipcodeProvinceMap.get(province),mZipcodeCityMap.get(city),"");
                    }
                    // Positions are written only on a confirmed selection, so cancelling keeps the
                    // previous saved path for the next opening.
                    PreferenceHelper.getInstance().saveSelectPostion(provincePostion,cityPostion,countryPostion);
                }
            }
        });
        mContext = getActivity();

        // Read here, before onViewCreated starts the province request, so the first setSelection
        // on each level can use them.
        provincePostion = PreferenceHelper.getInstance().getSelectProvincePostion();
        cityPostion = PreferenceHelper.getInstance().getSelectCityPostion();
        countryPostion = PreferenceHelper.getInstance().getSelectCountryPostion();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCancelable = getArguments().getBoolean(IS_CANCELABLE);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The service has to exist before getAddress runs, since every branch of getAddress calls
        // it.
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
        service = retrofitHelper.getService(RetrofitModel.class);
        // Only the province level is requested here; the city and county requests follow from the
        // spinner selections.
        getAddress(TYPE_PRONVICE);
    }
    @Override
    public void onResume() {
        // Sizes the window to its content and centres it each time the dialog resumes, before the
        // superclass call.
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
     * Sends the request for one level asynchronously; each response refills that level's spinner
     * through adapt and installs a selection listener that requests the next level. A status of
     * 200 or 201 with a body counts as success; other statuses and transport failures only show a
     * toast and leave the spinner as it was.
     */
    private void getAddress(int type){
        // The loading toast appears for city and county loads, not for the first province load.
        if (type!=TYPE_PRONVICE)
            Toast.makeText(YCApplication.getInstance(),"载入列表中",Toast.LENGTH_SHORT).show();
        switch (type){
            case TYPE_PRONVICE:
                Call<Address> provincesCall = service.getProvinces();
                provincesCall.enqueue(new Callback<Address>() {
                    @Override
                    public void onResponse(Call<Address> call, Response<Address> response) {
                        if (response.code()==200 || response.code()==201){
                            if (response.body()!=null){
                                Address address = response.body();
                                if (address != null){
                                    //加载数据成功，将数据进行适配
                                    mZipcodeProvinceMap = adapt(mZipcodeProvinceSpinner,address,TYPE_PRONVICE);
                                    mZipcodeProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // The text of the chosen row becomes the province, and
                                            // city is cleared with its layout hidden so that a
                                            // confirm before the cities arrive reports the
                                            // province alone.
                                            province = ((TextView) view).getText().toString();
                                            city = null;
                                            mCityLayout.setVisibility(View.GONE);
                                            // The saved city index is reused only when the picked
                                            // province index matches the saved one; otherwise the
                                            // city list starts at 0. With saved province 3 and
                                            // city 2, choosing province 5 gives cityPostion 0, and
                                            // going back to 3 gives 2 again.
                                            if (PreferenceHelper.getInstance().getSelectProvincePostion() != i) {
                                                cityPostion = 0;
                                            } else {
                                                cityPostion = PreferenceHelper.getInstance().getSelectCityPostion();
                                            }
                                            provincePostion = i;
                                            getAddress(TYPE_CITY);
                                        }
                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                    // Preselects the restored index only if it exists in the new
                                    // list: with 34 provinces indices 0 to 33 are used and a saved
                                    // 40 is ignored. A new selection fires onItemSelected above,
                                    // which starts the city request.
                                    if (address.getProvinces().size()-1>=provincePostion)
                                        mZipcodeProvinceSpinner.setSelection(provincePostion,true);
                                }
                            }
                        }else{
                            Toast.makeText(YCApplication.getInstance(),"无法连接服务器",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Address> call, Throwable t) {
                        Toast.makeText(YCApplication.getInstance(),"无法连接网络",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case TYPE_CITY:
                // The province id is found by the selected province's name in the map filled by
                // the province response.
                Call<Address> citiesCall = service.getCities(mZipcodeProvinceMap.get(province));
                final String requestedProvince = province;
                citiesCall.enqueue(new Callback<Address>() {
                    @Override
                    public void onResponse(Call<Address> call, Response<Address> response) {
                        // The cities of a province picked before the current one are dropped.
                        if (!requestedProvince.equals(province))
                            return;
                        if (response.code()==200 || response.code()==201){
                            if (response.body()!=null){
                                Address address = response.body();
                                if (address != null){
                                    //加载数据成功，将数据进行适配
                                    mZipcodeCityMap = adapt(mZipcodeCitySpinner,address,TYPE_CITY);
                                    mZipcodeCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            city = ((TextView) view).getText().toString();
                                            country = null;
                                            mCountryLayout.setVisibility(View.GONE);
                                            // Same rule one level down: the saved county position
                                            // applies only to the saved city of the saved province.
                                            if (PreferenceHelper.getInstance().getSelectProvincePostion() != provincePostion
                                                    || PreferenceHelper.getInstance().getSelectCityPostion() != i) {
                                                countryPostion = 0;
                                            } else {
                                                countryPostion = PreferenceHelper.getInstance().getSelectCountryPostion();
                                            }
                                            cityPostion = i;
                                            getAddress(TYPE_COUNTRY);
                                        }
                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                    // Same bounds rule as for provinces; an empty city list gives
                                    // -1, so no city is preselected and no county request starts
                                    // from here.
                                    if (address.getCities().size()-1>=cityPostion)
                                        mZipcodeCitySpinner.setSelection(cityPostion,true);
                                }
                            }
                        }else{
                            Toast.makeText(YCApplication.getInstance(),"无法连接服务器",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Address> call, Throwable t) {
                        Toast.makeText(YCApplication.getInstance(),"无法连接网络",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case TYPE_COUNTRY:
                // The city id is found by the selected city's name in the map filled by the city
                // response.
                Call<Address> countriesCall = service.getCounties(mZipcodeCityMap.get(city));
                countriesCall.enqueue(new Callback<Address>() {
                    @Override
                    public void onResponse(Call<Address> call, Response<Address> response) {
                        if (response.code()==200 || response.code()==201){
                            if (response.body()!=null){
                                Address address = response.body();
                                if (address != null){
                                    //加载数据成功，将数据进行适配
                                    mZipcodeCountyMap = adapt(mZipcodeCountrySpinner,address,TYPE_COUNTRY);
                                    mZipcodeCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // Picking index 0 sets country to the "未选择"
                                            // placeholder, which the select button treats as no
                                            // county; a county change starts no further request.
                                            country = ((TextView) view).getText().toString();
                                            countryPostion = i;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                    // The county spinner has one more row than the county list
                                    // because of the placeholder at index 0, so indices 0 to size
                                    // are valid: with 4 counties a saved 4 selects the last county
                                    // and 5 is skipped.
                                    if (address.getCounties().size()>=countryPostion)
                                        mZipcodeCountrySpinner.setSelection(countryPostion,true);
                                }
                            }
                        }else{
                            Toast.makeText(YCApplication.getInstance(),"无法连接服务器",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Address> call, Throwable t) {
                        Toast.makeText(YCApplication.getInstance(),"无法连接网络",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }
    /**
     * Fills the spinner with the names in the order received and returns a name-to-id map, also
     * setting which layouts are visible for that level. Because names are map keys, a repeated
     * name keeps only its last id while the spinner still lists both rows.
     */
    public HashMap<String,String> adapt(Spinner spinner, Address addresse, int type){
        List<String> descriptions = new ArrayList<>();
        HashMap<String,String> map = new HashMap<>();
        switch (type){
            case TYPE_PRONVICE:
                for (Address.Province pronvice:addresse.getProvinces()) {
                    descriptions.add(pronvice.getName());
                    map.put(pronvice.getName(),pronvice.getId());
                }
                // A fresh province list hides the city level until a city response shows it again.
                mCityLayout.setVisibility(View.GONE);
                break;
            case TYPE_CITY:
                for (Address.City city:addresse.getCities()) {
                    descriptions.add(city.getName());
                    map.put(city.getName(),city.getId());
                }
                // The county level stays hidden until its own response; the city level shows only
                // when at least one city arrived.
                mCountryLayout.setVisibility(View.GONE);
                if(map.size()==0)
                    mCityLayout.setVisibility(View.GONE);
                else
                    mCityLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_COUNTRY:
                // The placeholder goes first so index 0 means no county; it is not put in the map,
                // so an empty county list still hides the layout even though the spinner has one
                // row.
                descriptions.add("未选择");
                for (Address.County county:addresse.getCounties()) {
                    descriptions.add(county.getName());
                    map.put(county.getName(),county.getId());
                }
                if(map.size()==0)
                    mCountryLayout.setVisibility(View.GONE);
                else
                    mCountryLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // mContext is the activity captured in onCreateView; setting the adapter replaces any rows
        // the spinner held before.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(mContext,R.layout.default_spinner_item,descriptions);
        spinner.setAdapter(stringArrayAdapter);
        return map;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public AddressDialog setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
        return this;
    }

    /**
     * Receives names and ids of the chosen levels; a level that was not chosen arrives as an empty
     * string in both its name and its id.
     */
    public interface OnSelectedListener {
        void onSelected(String province, String city, String country,String provinceId,String cityId,String countyId);
    }
}
