/*
 * Base type for login screens, requiring each one to hide its keyboard on demand.
 */
package app.login;

import androidx.fragment.app.Fragment;

public abstract class BaseLoginFragment extends Fragment {
    public abstract void hideKeyboard();
}
