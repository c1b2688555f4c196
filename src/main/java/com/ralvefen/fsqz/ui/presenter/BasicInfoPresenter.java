/*
 * Drives the basic-information form: it uploads a chosen photo as a base64 data URI, fetches the
 * saved info for a token, and validates and then submits the form fields. Each network call is
 * registered through addSubscription with a Subscriber. Its onNext treats code 200 as success and
 * any other code as failure carrying the server's error text, while onError reports a network
 * error. Upload and submit bracket their request with showLoading and dismissLoading, but
 * getBasicInfo shows no loading. Submit stops at the first field that fails, shows a toast and
 * sends nothing.
 */
package com.ralvefen.fsqz.ui.presenter;

import android.text.TextUtils;

import com.ralvefen.fsqz.R;
import com.ralvefen.fsqz.model.BaseResponse;
import com.ralvefen.fsqz.model.entity.BasicInfo;
import com.ralvefen.fsqz.ui.base.BasePresenter;
import com.ralvefen.fsqz.ui.view.BasicInfoView;
import com.ralvefen.fsqz.utils.PhotoUtils;
import com.ralvefen.fsqz.utils.PreUtils;
import com.ralvefen.fsqz.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class BasicInfoPresenter extends BasePresenter<BasicInfoView> {

    public BasicInfoPresenter(BasicInfoView view) {
        super(view);
    }

    /**
     * type plays no part in the request; it is handed back unchanged to uploadImgSuccess together
     * with the server's data string.
     */
    public void uploadImg(String imgUrl, int type) {
        // PhotoUtils reads and encodes the file at imgUrl, and the result is always labelled
        // image/jpeg in the data URI prefix.
        String content = "data:image/jpeg;base64," + PhotoUtils.imageToBase64(imgUrl);

        mView.showLoading("上传图片中");
        addSubscription(mMainService.uploadBase64(content), new Subscriber<BaseResponse<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.dismissLoading();
                mView.onSubmitFail(UIUtils.getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseResponse<String> strBaseRes) {
                mView.dismissLoading();
                // Loading is dismissed before either branch, so the view never stays in the
                // loading state after a response.
                if (strBaseRes.getCode() == 200) {
                    mView.uploadImgSuccess(strBaseRes.getData(), type);
                } else mView.onSubmitFail(strBaseRes.getError());
            }
        });
    }

    /**
     * A non-200 code and a transport error both end in getBasicFail, so the view receives the same
     * call for either.
     */
    public void getBasicInfo(String token) {
        addSubscription(mMainService.getMineInfo(token), new Subscriber<BaseResponse<BasicInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.getBasicFail();
            }

            @Override
            public void onNext(BaseResponse<BasicInfo> basicInfoBaseRes) {
                if (basicInfoBaseRes.getCode() == 200) {
                    mView.getBasicSuc(basicInfoBaseRes.getData());
                } else {
                    mView.getBasicFail();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: address, wechat_id, name, age, company, job, zmf, payday,
     * mon_income, zhima, then negative_img. The first failure toasts and returns. city and token
     * are never checked and are sent as given.
     */
    public void submit(String address, String city, String company, String job,
                       String mon_income, String negative_img, String payday,
                       String token, String wechat_id, String zhima,
                       String zmf, String name, String age) {
        if (TextUtils.isEmpty(address)) {
            UIUtils.showToast("请输入居住地");
            return;
        }

        if (TextUtils.isEmpty(wechat_id)) {
            UIUtils.showToast("请输入微信号");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            UIUtils.showToast("请输入姓名");
            return;
        } else {
            // The name must consist only of characters from U+4E00 to U+9FA5 or dots. Latin
            // letters, digits or spaces fail, so "Li Lei" is rejected.
            if (!name.matches("^[\\u4E00-\\u9FA5.]+$")) {
                UIUtils.showToast("请输入中文姓名");
                return;
            }
        }

        if (TextUtils.isEmpty(age)) {
            UIUtils.showToast("请输入年龄");
            return;
        } else {
            try {
                // Text that is not an integer, such as "18.5" or " 20", throws and gets the format
                // toast. Parsed values outside 18 to 100 inclusive get the eligibility toast.
                int ageInt = Integer.parseInt(age);
                if (ageInt < 18 || ageInt > 100) {
                    UIUtils.showToast("年龄暂时不符合我们的申请标准");
                    return;
                }
            } catch (Exception e) {
                UIUtils.showToast("请输入正确的年龄格式");
                return;
            }
        }

        if (TextUtils.isEmpty(company)) {
            UIUtils.showToast("请输入公司名");
            return;
        }

        if (TextUtils.isEmpty(job)) {
            UIUtils.showToast("请输入职业");
            return;
        }

        if (TextUtils.isEmpty(zmf)) {
            UIUtils.showToast("请输入芝麻分");
            return;
        } else {
            try {
                int zmfInt = Integer.parseInt(zmf);
                // Bounds are read from PreUtils under MIN_ZHIMA_SORC and MAX_ZHIMA_SORC, with
                // defaults 550 and 900. With the defaults, zmf "549" stops at the minimum toast,
                // "900" passes and "901" hits the maximum toast. A stored bound that is not an
                // integer throws inside the same try and shows the zmf format toast.
                String minZmf = PreUtils.getString("MIN_ZHIMA_SORC", "550");
                String maxZmf = PreUtils.getString("MAX_ZHIMA_SORC", "900");
                if (zmfInt < Integer.parseInt(minZmf)) {
                    UIUtils.showToast("芝麻分小于" + minZmf + "!");
                    return;
                } else if (zmfInt > Integer.parseInt(maxZmf)) {
                    UIUtils.showToast("芝麻分最大" + maxZmf + "!");
                    return;
                }
            } catch (Exception e) {
                UIUtils.showToast("请输入正确的芝麻分格式");
                return;
            }
        }

        if (TextUtils.isEmpty(payday)) {
            UIUtils.showToast("请输入发薪日");
            return;
        } else {
            try {
                // Payday must be a day of the month from 1 to 31. Out-of-range and unparsable
                // input get the same toast.
                int paydayInt = Integer.parseInt(payday);
                if (paydayInt < 1 || paydayInt > 31) {
                    UIUtils.showToast("请输入正确的发薪日期");
                    return;
                }
            } catch (Exception e) {
                UIUtils.showToast("请输入正确的发薪日期");
                return;
            }
        }

        if (TextUtils.isEmpty(mon_income)) {
            UIUtils.showToast("请输入月收入");
            return;
        } else {
            try {
                // Only a lower bound of 100 applies. A number too large for int makes parseInt
                // throw and is reported as a format error.
                int income = Integer.parseInt(mon_income);
                if (income < 100) {
                    UIUtils.showToast("请输入正确的月收入");
                    return;
                }
            } catch (Exception e) {
                UIUtils.showToast("请输入正确的月收入格式");
                return;
            }
        }

        // For zhima and negative_img only emptiness is checked; their contents are sent exactly as
        // passed in.
        if (TextUtils.isEmpty(zhima)) {
            UIUtils.showToast("请上传芝麻分截图");
            return;
        }

        if (TextUtils.isEmpty(negative_img)) {
            UIUtils.showToast("请上传支付宝负面截图");
            return;
        }

        // Every value goes into the map as the raw input string, not the parsed number, and os is
        // fixed to "1".
        Map<String, String> request = new HashMap<>();
        request.put("address", address);
        request.put("city", city);
        request.put("company", company);
        request.put("job", job);
        request.put("mon_income", mon_income);
        request.put("negative_img", negative_img);
        request.put("os", "1");
        request.put("payday", payday);
        request.put("token", token);
        request.put("wechat_id", wechat_id);
        request.put("zhima", zhima);
        request.put("zmf", zmf);
        request.put("name", name);
        request.put("age", age);
        mView.showLoading(UIUtils.getString(R.string.upload_data));
        addSubscription(mMainService.setUserInfo(request), new Subscriber<BaseResponse<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.dismissLoading();
                mView.onSubmitFail(UIUtils.getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseResponse<String> strBaseRes) {
                mView.dismissLoading();
                // Loading is dismissed first. Only code 200 reaches onSubmitSuccess, and any other
                // code passes the server error text to onSubmitFail.
                if (strBaseRes.getCode() == 200) {
                    mView.onSubmitSuccess();
                } else mView.onSubmitFail(strBaseRes.getError());
            }
        });
    }
}
