// Stands for androidx.activity.ComponentActivity (g = getDefaultViewModelProviderFactory, j = addOnContextAvailableListener, a = getDefaultViewModelCreationExtras).
package c;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public abstract class m_2 extends ComponentActivity {
    public ViewModelProvider.Factory g() {
        return super.getDefaultViewModelProviderFactory();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return g();
    }

    public final void j(e.b_2 listener) {
        addOnContextAvailableListener(listener);
    }

    public final CreationExtras a() {
        return getDefaultViewModelCreationExtras();
    }
}
