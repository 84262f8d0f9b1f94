/*
 * f records the value passed on resume and re-enters sendConnectionReport with null, false and
 * null placeholder arguments, followed by this object.
 */
package app.connect;

import org.json.JSONObject;
import u4.c_2;

/**
 * Holds the state of ConnectRepository.sendConnectionReport while that call is suspended.
 */
public final class ParseContinuation extends c_2 {
    public Object savedValue;
    public String firstText;
    public String secondText;
    public Integer savedNumber;
    public String thirdText;
    public JSONObject json;
    public boolean flag;
    public Object result;
    public int label;
    public final ConnectRepository owner;

    public ParseContinuation(ConnectRepository owner2, c_2 completion) {
        super(completion);
        this.owner = owner2;
    }

    @Override
    public final Object f(Object $result) {
        this.result = $result;
        // OR-ing in Integer.MIN_VALUE sets the top bit of label and leaves its lower bits intact.
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendConnectionReport(null, null, false, null, null, null, this);
    }
}
