/*
 * Shows an editable ID card form (name, sex, number, address, issuing authority, start and end
 * dates), pre-filled from the fragment's argument Bundle when one is given. onViewCreated calls
 * initView, which binds the views and wires the clicks that onClick turns into either a sex
 * chooser or a date picker; each picker writes its choice straight back into the matching
 * TextView. The host later calls checkInput, which validates the current texts and, on success,
 * stores them in the BusinessData singleton along with a customInfo summary. checkInput needs
 * initView to have run first, and both dialogs are dismissed and released in onDestroyView.
 */
package com.evsavel.aiselfrecordsdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.util.UIAction;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.aiselfrecordsdk.view.BRDatePickerDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Calendar;

@NBSInstrumented
public class IdCardInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * These exact texts are what the sex chooser writes into mSexView, and checkInput compares
     * against TYPE_SEX_MALE to pick the stored sex code.
     */
    private static final String TYPE_SEX_MALE = "男";
    private static final String TYPE_SEX_FEMALE = "女";

    public NBSTraceUnit _nbs_trace;

    /**
     * Set in initView and used as the context for every toast and dialog, so it is null until
     * onViewCreated has run.
     */
    private Activity mActivity;

    //姓名
    private EditText mNameView;
    //性别
    private TextView mSexView;
    //证件号码
    private EditText mIdCardView;
    //地址
    private EditText mAddressView;
    //签发机关
    private EditText mIssueSectionView;
    //生效时间
    private TextView mStartDateView;
    //到期时间
    private TextView mEndDateView;


    /**
     * Kept as fields so showDatePickDialog can refuse to open a second picker, and so
     * onDestroyView can dismiss any dialog still on screen.
     */
    private BRDatePickerDialog mDatePickerDialog;
    private AlertDialog mActionSheetSexDialog;

    /**
     * The NBS tracing calls wrap the super call so the tracer can time fragment creation; the
     * other lifecycle overrides below follow the same pattern.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.IdCardInfoFragment", container);
        View view = inflater.inflate(R.layout.aiselfrecord_fragment_idcard_info, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.IdCardInfoFragment");
        return view;
    }

    /**
     * initView runs here, once the inflated view exists, so findViewById on it succeeds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Dismissing and nulling both dialogs stops them from outliving the view they edit; with the
     * picker reference cleared, the next showDatePickDialog call builds a new picker.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDatePickerDialog != null) {
            if (mDatePickerDialog.isShowing()) mDatePickerDialog.dismiss();
            mDatePickerDialog = null;
        }

        if (mActionSheetSexDialog != null) {
            if (mActionSheetSexDialog.isShowing()) mActionSheetSexDialog.dismiss();
            mActionSheetSexDialog = null;
        }
    }

    /**
     * Only reports the pause to the NBS session, together with the current visibility, before the
     * normal pause.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.IdCardInfoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.IdCardInfoFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.evsavel.aiselfrecordsdk.fragment.IdCardInfoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.evsavel.aiselfrecordsdk.fragment.IdCardInfoFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Binds the seven fields and registers this fragment as click listener on the sex row and both
     * date views; the name, number, address and issuer fields are typed into directly.
     */
    private void initView(View view) {
        mActivity = getActivity();

        mNameView = view.findViewById(R.id.name_view);
        view.findViewById(R.id.select_sex_view).setOnClickListener(this);
        mSexView = view.findViewById(R.id.select_sex_value);
        mIdCardView = view.findViewById(R.id.id_card_view);
        mAddressView = view.findViewById(R.id.address_view);
        mIssueSectionView = view.findViewById(R.id.belong_view);
        mStartDateView = view.findViewById(R.id.start_date_view);
        mStartDateView.setOnClickListener(this);
        mEndDateView = view.findViewById(R.id.end_date_view);
        mEndDateView.setOnClickListener(this);

        // Without arguments the form keeps its layout defaults; with them, any missing key becomes
        // an empty string through getNotNullString.
        Bundle data = getArguments();
        if (data == null) return;

        mNameView.setText(StringUtil.getNotNullString(data.getString("name")));
        mSexView.setText(StringUtil.getNotNullString(data.getString("sex")));
        mIdCardView.setText(StringUtil.getNotNullString(data.getString("num")));
        mAddressView.setText(StringUtil.getNotNullString(data.getString("address")));
        mIssueSectionView.setText(StringUtil.getNotNullString(data.getString("issue")));

        // Dates are passed through formatDate only when present, so a missing or empty date never
        // reaches the formatter and the view shows an empty string.
        String startDate = data.getString("start_date");
        if (!StringUtil.isNullOrEmpty(startDate)) startDate = StringUtil.formatDate(startDate);
        mStartDateView.setText(StringUtil.getNotNullString(startDate));

        String endDate = data.getString("end_date");
        if (!StringUtil.isNullOrEmpty(endDate)) endDate = StringUtil.formatDate(endDate);
        mEndDateView.setText(StringUtil.getNotNullString(endDate));
    }

    /**
     * isShowLongTime is false for the start date and true for the end date; it both tells the
     * picker which mode to use and selects the branch below that receives the confirmed date.
     */
    private void showDatePickDialog(final boolean isShowLongTime) {
        // A tap while a picker is already open is ignored, so taps cannot stack dialogs.
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) return;

        // The picker always opens on today's date, not on the date already shown in the field.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        mDatePickerDialog = new BRDatePickerDialog(mActivity, R.style.aiselfrecord_sdk_date_picker_dialog_style, isShowLongTime, year, month, day, new BRDatePickerDialog.BRDatePickerListener() {
            @Override
            public void OnConfirmListener(String date) {
                // A new start date is checked against the current end date:
                // getTimeCompareSize(date, endDate) returning 1 or 2 shows the "start must be
                // earlier than expiry" toast and leaves the field unchanged; with no end date set,
                // any start is accepted.
                if (!isShowLongTime) {
                    String endDate = mEndDateView.getText().toString();
                    if (!StringUtil.isNullOrEmpty(endDate)) {
                        int index = StringUtil.getTimeCompareSize(date, endDate);
                        if (index == 1 || index == 2) {
                            UIAction.makeToast(mActivity, "生效时间需小于到期时间", 0).show();
                            return;
                        }
                    }
                    mStartDateView.setText(date);
                } else {
                    // Mirrors the start case with the arguments in the same order, so the existing
                    // start date comes first and the new end date is rejected on a result of 1 or
                    // 2.
                    String startDate = mStartDateView.getText().toString();
                    if (!StringUtil.isNullOrEmpty(startDate)) {
                        int index = StringUtil.getTimeCompareSize(startDate, date);
                        if (index == 1 || index == 2) {
                            UIAction.makeToast(mActivity, "到期时间需大于生效时间", 0).show();
                            return;
                        }
                    }
                    mEndDateView.setText(date);
                }
            }

            // The long-time choice is written to the end date without any comparison against the
            // start date.
            @Override
            public void OnLongTimeListener(String date) {
                mEndDateView.setText(date);
            }

            // Cancelling leaves both date fields as they were.
            @Override
            public void OnCancelListener() {

            }
        });

        // Non-cancelable, so back or an outside tap cannot close it; only the picker's own
        // callbacks end the choice.
        mDatePickerDialog.setCancelable(false);
        mDatePickerDialog.show();
    }

    private void showSelectSexDialog() {
        // Item index 0 maps to TYPE_SEX_MALE and index 1 to TYPE_SEX_FEMALE, matching the order of
        // this array.
        final String[] sexs = new String[]{"男", "女"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("选择性别");
        builder.setItems(sexs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mSexView.setText(TYPE_SEX_MALE);
                } else if (which == 1) {
                    mSexView.setText(TYPE_SEX_FEMALE);
                }
                // Closes the chooser after a choice if it is still showing.
                if (mActionSheetSexDialog != null && mActionSheetSexDialog.isShowing())
                    mActionSheetSexDialog.dismiss();
            }
        });
        // A new dialog is built on every call, and the field holds only the latest one for
        // onDestroyView to dismiss.
        mActionSheetSexDialog = builder.create();
        mActionSheetSexDialog.show();
    }

    /**
     * 校验输入内容，校验通过时保存身份证信息
     *
     * @return 校验通过返回true, 否则返回false
     */
    public boolean checkInput() {
        // Reads the live view texts, so this must run only while the view exists, after initView.
        String name = mNameView.getText().toString();
        String sex = mSexView.getText().toString();
        String idCard = mIdCardView.getText().toString();
        String address = mAddressView.getText().toString();
        String issueSection = mIssueSectionView.getText().toString();

        String startDate = mStartDateView.getText().toString();
        String endDate = mEndDateView.getText().toString();

        // Checks run in order and stop at the first failure with a toast; address and issuing
        // authority may be empty.
        if (StringUtil.isNullOrEmpty(name)) {
            UIAction.makeToast(mActivity, "请输入姓名", 0).show();
            return false;
        }

        if (StringUtil.isNullOrEmpty(sex)) {
            UIAction.makeToast(mActivity, "请输入性别", 0).show();
            return false;
        }

        if (StringUtil.isNullOrEmpty(idCard)) {
            UIAction.makeToast(mActivity, "请输入证件号码", 0).show();
            return false;
        }

        if (StringUtil.isNullOrEmpty(startDate)) {
            UIAction.makeToast(mActivity, "请输入生效时间", 0).show();
            return false;
        }

        // The end date is compared without an emptiness check; a getTimeCompareSize result of 1 or
        // 2 fails validation.
        int index = StringUtil.getTimeCompareSize(startDate, endDate);
        if (index == 1 || index == 2) {
            UIAction.makeToast(mActivity, "到期时间需大于生效时间", 0).show();
            return false;
        }

        // The form is also rejected when compareDateWithToday returns false for the end date,
        // shown to the user as an expired card.
        if (!StringUtil.compareDateWithToday(endDate)) {
            UIAction.makeToast(mActivity, "您的身份证已过期，请上传有效的身份证!", 0).show();
            return false;
        }

        // Any sex text other than TYPE_SEX_MALE, female included, is stored as code "1"; the male
        // text gives "0".
        String sex_code = StringUtil.equals(sex, TYPE_SEX_MALE) ? "0" : "1";

        //将获取到的身份证信息存储
        BusinessData.getInstance().setCustName(name);
        BusinessData.getInstance().setUserSex(sex_code);
        BusinessData.getInstance().setSocialID(idCard);
        BusinessData.getInstance().setSocialAddress(address);
        BusinessData.getInstance().setIssueOrgName(issueSection);
        BusinessData.getInstance().setSocialBeginTime(startDate);
        BusinessData.getInstance().setSocialEndTime(endDate);
        // Builds a multi-line summary from the name, a fixed card-number string, and the prodCode
        // and prodName values already held in the component parameters; optString gives a string
        // even for a missing key.
        String customInfo = "客户：" + name +
                "\n卡号：8888 8888 8888 88" +
                "\n产品代码：" + BusinessData.getInstance().getComponentParam().optString("prodCode")+
                "\n产品名称：" + BusinessData.getInstance().getComponentParam().optString("prodName");
        // Written back into the same component-parameter object it just read the product fields
        // from.
        BusinessData.getInstance().getComponentParam().put("customInfo", customInfo);
        return true;
    }

    /**
     * Dispatches on view id: the start and end date views open the picker in its two modes, and
     * the sex row opens the chooser; the NBS enter and exit calls bracket the handling.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();

        if (viewId == R.id.start_date_view) {
            showDatePickDialog(false);
        } else if (viewId == R.id.end_date_view) {
            showDatePickDialog(true);
        } else if (viewId == R.id.select_sex_view) {
            showSelectSexDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
