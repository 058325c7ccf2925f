package viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.com.ralvilix.YinHeZhangTing.bean.Result;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a request and routes its answer: the results to the callback, an expired session to
 * needLogin, any other error to error as (tag, message). Callbacks run on the main thread
 * (ApiClient's callback executor).
 */
public class BaseViewModel extends ViewModel {

    /** error_no of an answer whose session has expired; the app then asks for login. */
    public static final int SESSION_EXPIRED = -999;

    public final MutableLiveData<Pair<Integer, String>> error = new MutableLiveData<>();
    public final MutableLiveData<Boolean> needLogin = new MutableLiveData<>();
    /** 1 after a successful answer, -1 after a failed one. */
    public final MutableLiveData<Integer> loadStatus = new MutableLiveData<>();

    public interface ListCallback<T> {
        void onSuccess(List<T> list);

        void onFailure();
    }

    /** A callback that puts the results into target. */
    public static <T> ListCallback<T> into(final MutableLiveData<List<T>> target) {
        return new ListCallback<T>() {
            @Override
            public void onSuccess(List<T> list) {
                target.setValue(list);
            }

            @Override
            public void onFailure() {
            }
        };
    }

    /** tag goes into the error Pair's first, so an observer can tell which request failed. */
    public <T> void request(Call<Result<T>> call, final ListCallback<T> callback, final int tag) {
        call.enqueue(new Callback<Result<T>>() {
            @Override
            public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
                Result<T> result = response.body();
                if (result == null) {
                    fail("HTTP " + response.code());
                } else if (result.getError_no() == 0) {
                    loadStatus.setValue(1);
                    callback.onSuccess(result.getResults());
                } else if (result.getError_no() == SESSION_EXPIRED) {
                    loadStatus.setValue(-1);
                    needLogin.setValue(true);
                    callback.onFailure();
                } else {
                    fail(result.getError_info());
                }
            }

            @Override
            public void onFailure(Call<Result<T>> call, Throwable t) {
                fail("网络异常，请稍后重试");
            }

            private void fail(String message) {
                loadStatus.setValue(-1);
                error.setValue(new Pair<>(tag, message));
                callback.onFailure();
            }
        });
    }
}
