package app.connect;

import app.api.SomonApiClient;
import u4.c_2;

/**
 * Object handed back to ConnectRepository.refreshGuestToken so that call can be re-entered with
 * the value it waited for.
 */
public final class ConnectContinuation extends c_2 {
    public ConnectRepository repository;
    public SomonApiClient apiClient;
    public String text;
    public Object result;
    public int label;
    public final ConnectRepository owner;

    public ConnectContinuation(ConnectRepository owner2, c_2 completion) {
        super(completion);
        this.owner = owner2;
    }

    @Override
    public final Object f(Object $result) {
        this.result = $result;
        // Sets the sign bit of label before re-entering and keeps the low bits as they were.
        this.label |= Integer.MIN_VALUE;
        return this.owner.refreshGuestToken(this);
    }
}
