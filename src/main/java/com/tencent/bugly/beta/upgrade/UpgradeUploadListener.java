/*
 * Handles the completion callback of an upload request and routes the result by a type fixed at
 * construction. Type 1 reads a response into an upgrade record and a strategy, and type 2 reads
 * only the first part. The synchronized callback ignores any code other than requestCode. Once a
 * handler accepts a result, it sets finished so that later callbacks are dropped. The args array
 * carries inputs for each type, which the handlers cast by position.
 */
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.O000000o.O0000o;
import com.tencent.bugly.O000000o.O0000o00;
import com.tencent.bugly.O000000o.O000O0o0;
import com.tencent.bugly.O000000o.O00O00o;
import com.tencent.bugly.O000000o.O00O0OOo;
import com.tencent.bugly.O000000o.O00OoOO0;
import com.tencent.bugly.O000000o.O00Ooo00;
import com.tencent.bugly.O000000o.O0O00oO;
import com.tencent.bugly.O000000o.ooooooo;

public class UpgradeUploadListener implements O0000o {
    public final int type;
    /**
     * Set only after a handler accepts a callback and never reset, so an instance processes at
     * most one result.
     */
    public boolean finished = false;
    public final int requestCode;
    /**
     * Type 1 expects two Booleans, then a BetaGrayStrategy or null; type 2 expects an ooooooo at
     * index 0.
     */
    public final Object[] args;

    public UpgradeUploadListener(int type, int requestCode, Object... args) {
        this.type = type;
        this.requestCode = requestCode;
        this.args = args;
    }

    @Override
    public void O000000o(int i) {
        // not implement
    }

    @Override
    public synchronized void O000000o(
            int code,
            O00O00o response,
            long sended,
            long received,
            boolean success,
            String err) {
        // A wrong type or a too-short args array throws inside this try, so the catch below
        // swallows it and finished stays false.
        try {
            if (finished || code != requestCode) {
                return;
            }
            O000O0o0.O000000o(
                    "upload %s:[%d] [sended %d] [recevied %d]",
                    success ? "succ" : "err",
                    code,
                    sended,
                    received);

            switch (type) {
                case 1: {
                    // a foreign request code leaves the listener unfinished
                    if (!onUploadLocal((Boolean) args[0], (Boolean) args[1], success, response, code, err)) {
                        return;
                    }
                    break;
                }
                case 2: {
                    if (!onUploadUserAction((ooooooo) args[0], success, response, code, err)) {
                        return;
                    }
                    break;
                }
            }

            // Also reached for a type other than 1 or 2, which then finishes on the first callback
            // with the matching code.
            finished = true;

        } catch (Exception e) {
            if (!O000O0o0.O00000Oo(e)) {
                com.google.O000000o.O000000o.O000000o.O000000o.O000000o.O000000o_2.O000000o(e);
            }
        }
    }

    private boolean onUploadUserAction(ooooooo task, boolean success, O00O00o response, int responseCode, String err) {
        // Since code already equals requestCode here, a type-2 listener built with any requestCode
        // other than 803 never finishes.
        if (responseCode != 803) {
            return false;
        }
        if(success){
            com.tencent.bugly.O000000o.O00000Oo_2 extra = null;
            if(response != null && (extra = O0000o00.O000000o(response.O00000o0, com.tencent.bugly.O000000o.O00000Oo_2.class)) != null){
                O0000O0o.O000000o.O000000o(extra.O000000o);
            }

            O00OoOO0.O000000o.O00000Oo();
        }
        return true;
    }

    private boolean onUploadLocal(boolean isManualUpgrade, boolean matchConditions, boolean success, O00O00o response, int responseCode, String err) {

        // Likewise, a type-1 listener only finishes when its requestCode is 804.
        if (responseCode != 804) {
            return false;
        }

        O0O00oO lr = null;
        O00O0OOo li = null;

        com.tencent.bugly.O000000o.O00000Oo_2 extra = null;
        if (success && response != null && (extra = O0000o00.O000000o(response.O00000o0, com.tencent.bugly.O000000o.O00000Oo_2.class)) != null) {
            li = extra.O000000o;
            lr = extra.O00000Oo;
        }

        // Called even when the request failed or the body did not parse, passing null in that
        // case.
        O0000O0o.O000000o.O000000o(li);

        BetaGrayStrategy gs = (BetaGrayStrategy) args[2];
        // The response's record wins and the strategy's stored record is the fallback, so a failed
        // request with a stored strategy still dispatches on that record's O0000o0o.
        O0O00oO r = lr != null ? lr : (gs != null ? gs.O000000o : null);
        if (r == null) {
            // Status is 0 on success and -1 on failure, as in the cases below.
            O0000O0o.O000000o.O000000o(isManualUpgrade, matchConditions, success ? 0 : -1, null, err);
            return true;
        }

        switch (r.O0000o0o) {
            case 2: {
                // ignore
                break;
            }
            case 1: {
                // Passes lr, not r, so when the record came from the strategy the value passed
                // here is null.
                O0000O0o.O000000o.O000000o(isManualUpgrade, matchConditions, success ? 0 : -1, lr, err);
                com.tencent.bugly.beta.global.O0000O0o.O000O0Oo.O000Oooo = 1;
                break;
            }
            case 3: {
                com.tencent.bugly.beta.global.O0000O0o.O000O0Oo.O000Oooo = 3;
                O00Ooo00.O000000o.O000000o(success ? 0 : -1, lr, false);

                // The event with 18 takes precedence; the event with 5 is posted only when
                // O00000oo is null and the check was manual without matching conditions.
                if(O0000O0o.O000000o.O00000oo != null) {
                    com.tencent.bugly.beta.utils.O0000O0o.O000000o(new com.tencent.bugly.beta.global.O00000o(
                            18, O0000O0o.O000000o.O00000oo, 1, isManualUpgrade));
                }else if(isManualUpgrade && !matchConditions){
                    com.tencent.bugly.beta.utils.O0000O0o.O000000o(new com.tencent.bugly.beta.global.O00000o(5, com.tencent.bugly.beta.O000000o_2.O00000o_3));
                }
                break;
            }
            default:
                O000O0o0.O000000o("unexpected updatetype");
                break;
        }
        return true;
    }
}
