package splash;

import androidx.lifecycle.MutableLiveData;

import viewmodel.BaseViewModel;

/** Update check of the splash screen. */
public class SplashViewModel extends BaseViewModel {
    /** Above zero: no update is needed and the app goes on; zero: an update is required. */
    public final MutableLiveData<Integer> updateStatus = new MutableLiveData<>();
}
