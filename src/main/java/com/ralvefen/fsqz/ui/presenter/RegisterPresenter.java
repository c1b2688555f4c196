/*
 * Backs the registration screen: it loads a picture captcha for a session, requests an SMS or
 * voice verification code, and registers the account. The captcha is fetched with a plain OkHttp
 * call and its raw bytes go to the view, while the other requests go through mMainService as
 * RxJava observables. After a successful registration the returned UserInfo replaces any stored
 * UserInfo in Realm, and only then is the view told that registration succeeded. Failures reach
 * the view through requestFail, except a non-200 answer to the SMS request, which goes to
 * getVerCodeFailed.
 */
package com.ralvefen.fsqz.ui.presenter;

import com.ralvefen.fsqz.R;
import com.ralvefen.fsqz.app.ApiConstant;
import com.ralvefen.fsqz.model.BaseResponse;
import com.ralvefen.fsqz.model.entity.UserInfo;
import com.ralvefen.fsqz.ui.base.BasePresenter;
import com.ralvefen.fsqz.ui.view.RegisterView;
import com.ralvefen.fsqz.utils.MD5Utils;
import com.ralvefen.fsqz.utils.UIUtils;

import io.realm.Realm;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    /**
     * The session is appended to the pic URL as the ss query parameter, and the request is tagged
     * with the view.
     */
    public void getVerPic(String session) {
        Request request = new Request.Builder()
                .get()
                .url(ApiConstant.BASE_SERVER_URL + "pic?ss=" + session)
                .tag(mView)
                .build();
        // A new OkHttpClient is built for each call, and enqueue runs the callbacks on an OkHttp
        // background thread, so reLoadVerImg receives the bytes off the main thread. On failure
        // the error is only printed and the view gets no call.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory whatever the HTTP status code is.
                byte[] bytes = response.body().bytes();
                // The view reference is null-checked before use because the callback can arrive at
                // any time after the request was sent.
                if (mView != null) {
                    mView.reLoadVerImg(bytes);
                }
            }
        });
    }

    /**
     * Unlike getVoiceVer, this call builds its own chain, working on the io scheduler and
     * delivering to the main thread, and subscribes directly instead of going through
     * addSubscription.
     */
    public void getVerCode(String phone, String verImg, String sessionId) {
        mMainService.sendRegVerify(phone, verImg, sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.requestFail(UIUtils.getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(BaseResponse<String> stringBaseRes) {
                        if (stringBaseRes.getCode() == 200) {
                            mView.getVerCodeSuccess(stringBaseRes.getData());
                        } else {
                            mView.getVerCodeFailed(stringBaseRes.getError());
                        }
                    }
                });
    }

    public void getVoiceVer(String phone) {
        addSubscription(mMainService.sendRegVoiceVerify(phone, "1"), new Subscriber<BaseResponse<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.requestFail(UIUtils.getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseResponse<String> strBaseRes) {
                if (strBaseRes.getCode() == 200) {
                    mView.getVoiceVerSuccess(strBaseRes.getData());
                } else mView.requestFail(strBaseRes.getError());
            }
        });
    }

    /**
     * Only MD5Utils.md5Hex of the password is sent, not the text as typed.
     */
    public void register(String phone, String password, String verification) {
        mMainService.register(phone, MD5Utils.md5Hex(password), verification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.requestFail(UIUtils.getString(R.string.toast_register_fail));
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> res) {
                        if (res.getCode() == 200) {
                            // The transaction first deletes every stored UserInfo and then copies
                            // in the new one, so only the fresh record remains. The Realm instance
                            // opened here is closed in both the success and the error callback.
                            // registerSuccess is called only after the write has finished.
                            Realm db = Realm.getDefaultInstance();
                            db.executeTransactionAsync(realm -> {
                                realm.delete(UserInfo.class);
                                realm.copyToRealmOrUpdate(res.getData());
                            }, () -> {
                                db.close();
                                mView.registerSuccess();
                            }, error -> {
                                db.close();
                                error.printStackTrace();
                                mView.requestFail(UIUtils.getString(R.string.toast_register_fail));
                            });

                        } else {
                            mView.requestFail(res.getError());
                        }
                    }
                });
    }
}
