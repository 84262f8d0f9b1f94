package app.di;

import android.content.Context;

import app.banner.BannerActions;
import app.home.BannerUi;
import app.home.HomeViewModel;

import kotlin.Unit;

/**
 * The home screen's banner actions. kind 1 opens the banner (first: Context, second: BannerUi,
 * third: HomeViewModel); any other kind closes it for good (first: HomeViewModel, second:
 * BannerUi, third: the banner's hidden state, set to true).
 */
public final class StateActionTask implements B4.a_2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public StateActionTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public Object c() {
        if (this.kind == 1) {
            BannerActions.openBanner((Context) this.first, ((BannerUi) this.second).banner, (HomeViewModel) this.third);
        } else {
            ((HomeViewModel) this.first).dismissBanner((BannerUi) this.second);
            ((androidx.compose.runtime.MutableState) this.third).setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
