/*
 * A single Function1 whose kind, fixed at construction, picks which one of many unrelated
 * one-argument conversions invoke runs on its argument. The branches cover HTTP response decoding
 * (raw bytes, text, the server list, the package list, guest credentials), small key and label
 * builders, config-line key extraction, logging, a debug-state update after an activity result,
 * and Compose canvas drawing. Each branch casts its argument to the type it expects, so a kind
 * must be paired with a matching input or invoke throws ClassCastException. Kinds 0 to 27 have
 * their own branches and any other value falls through to the service's config-line key lookup.
 */
package app.connect;

import android.util.Log;

import app.api.SomonApiClient;
import app.api.UiLambda;
import app.catalog.CatalogEntry;
import app.health.Candidate;
import app.health.DebugInfo;
import app.health.HostLookup;
import app.model.GuestAuth;
import app.model.ListItem;
import app.model.ServerEntry;
import app.packages.PackageList;
import app.packages.PackageNames;
import app.style.StyleColors;
import app.theme.ThemeColors;
import app.ui.state.HomeSelectionLabels;

import com.drarirel.app.vpn.ConnectionHealthChecker;
import com.drarirel.app.vpn.DrariRelService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okio.BufferedSource;
import okhttp3.ResponseBody;
import net.http.HttpResponse;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import runtime.collections.CollectionSizes;
import runtime.collections.ListOps;
import kotlin.Result.Failure;
import kotlin.Pair;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function1;
import runtime.io.Closeables;
import runtime.ranges.IntRangeIterable;
import runtime.ranges.IntRangeIterator;
import runtime.result.Results;
import kotlin.sequences.FilteringSequence;
import runtime.sequences.Sequences;
import runtime.sequences.ValueSequence;
import runtime.strings.HashBuilder;
import runtime.text.StringUtils;
import runtime.text.TextPattern;
import runtime.util.SetFactory;

import android.app.Activity;
import androidx.activity.result.ActivityResult;
import ui.drawing.CanvasScope;
import ui.drawing.StrokeStyle;
import ui.geometry.OffsetValue;
import ui.geometry.SizeValue;
import ui.graphics.ColorValue;
import ui.layout.Sizes;

import util.Conversions;

public final class ServerCallbacks implements Function1 {
    /**
     * Selects the branch of invoke; values outside 0 to 27, negative ones included, reach the
     * default branch.
     */
    public final int kind;

    public ServerCallbacks(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object p0) {
        try {
            switch (kind) {
            case 0: {
                // Maps true to "1" and false to "0"; a null argument fails on unboxing.
                boolean success = (Boolean) p0;
                return success ? "1" : "0";
            }
            case 1:
                // Formats one byte as two lowercase hex digits; Formatter treats a negative Byte
                // as unsigned, so (byte) -1 gives "ff" and 10 gives "0a". Kind 2 is identical.
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) p0).byteValue())}, 1));
            case 2:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) p0).byteValue())}, 1));
            case 3: {
                // Lower-cased key of a "key = value" line; null when the line has no key.
                String line = (String) p0;
                // A separator at index 0 would leave an empty key, so it yields null just like a
                // line without '='; for "  MTU = 1280" the key is "mtu". Kind 4 below does the
                // same.
                int separator = StringUtils.indexOf(line, '=', 0, false, 6);
                String key;
                if (separator <= 0) {
                    key = null;
                } else {
                    // Locale.ROOT keeps the lower-casing independent of the device language, so
                    // the same line always gives the same key.
                    key = StringUtils.trim(line.substring(0, separator)).toString().toLowerCase(Locale.ROOT);
                }
                return key;
            }
            case 4: {
                String line = (String) p0;
                int separator = StringUtils.indexOf(line, '=', 0, false, 6);
                String key;
                if (separator <= 0) {
                    key = null;
                } else {
                    key = StringUtils.trim(line.substring(0, separator)).toString().toLowerCase(Locale.ROOT);
                }
                return key;
            }
            case 5:
                // Ignores its argument and always answers true.
                return Boolean.TRUE;
            case 6: {
                HttpResponse resp = (HttpResponse) p0;
                ResponseBody body2 = resp.body;
                // A response with no body is an error here rather than an empty array.
                if (body2 == null) {
                    throw new IOException("empty body");
                }
                long contentLength = body2.contentLength();
                // A byte array cannot hold more than Integer.MAX_VALUE bytes, so larger declared
                // lengths are rejected before reading; -1, an unknown length, passes.
                if (contentLength > 2147483647L) {
                    throw new IOException(HashBuilder.concat(contentLength, "Cannot buffer entire body for content length: "));
                }
                BufferedSource source = body2.source();
                byte[] bytes;
                // On a read failure the source is closed before the error propagates; on success
                // it is closed just after. Either way the whole body is buffered in memory.
                try {
                    bytes = source.readByteArray();
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        Closeables.closeFinally(source, th);
                    }
                }
                Closeables.closeFinally(source, null);
                int len = bytes.length;
                // When the header gave a length it must match what was read: a declared 10 with 8
                // bytes read throws, while -1 skips the check.
                if (contentLength != -1L && contentLength != len) {
                    throw new IOException("Content-Length (" + contentLength + ") and stream length (" + len + ") disagree");
                }
                return bytes;
            }
            case 7: {
                HttpResponse resp3 = (HttpResponse) p0;
                ResponseBody body3 = resp3.body;
                // Reads the whole body as text; a missing body throws rather than returning an
                // empty string.
                if (body3 != null) {
                    return body3.string();
                }
                throw new IOException("empty body");
            }
            case 8: {
                HttpResponse resp4 = (HttpResponse) p0;
                ResponseBody body4 = resp4.body;
                if (body4 == null) {
                    throw new IOException("servers empty body");
                }
                // The body must be a JSON array of server objects; malformed JSON or an entry
                // missing id, name or country lets the JSONException escape through the final
                // catch, so one bad entry fails the whole list.
                JSONArray root = new JSONArray(body4.string());
                IntRangeIterable indices = SetFactory.range(0, root.length());
                ArrayList arrayList = new ArrayList(CollectionSizes.sizeOf(indices));
                Iterator it3 = indices.iterator();
                while (((IntRangeIterator) it3).hasNext) {
                    JSONObject o = root.getJSONObject(((IntRangeIterator) it3).nextInt());
                    // fallback_order and cellular_fallback_order stay null when absent, which is
                    // kept distinct from an empty array.
                    JSONArray fallbackJson = o.optJSONArray("fallback_order");
                    ArrayList fallbackOrder;
                    if (fallbackJson != null) {
                        IntRangeIterable fallbackIndices = SetFactory.range(0, fallbackJson.length());
                        fallbackOrder = new ArrayList(CollectionSizes.sizeOf(fallbackIndices));
                        Iterator fallbackIt = fallbackIndices.iterator();
                        while (((IntRangeIterator) fallbackIt).hasNext) {
                            fallbackOrder.add(fallbackJson.getString(((IntRangeIterator) fallbackIt).nextInt()));
                        }
                    } else {
                        fallbackOrder = null;
                    }
                    JSONObject protocolsJson = o.optJSONObject("protocols");
                    List protocols;
                    if (protocolsJson != null) {
                        Iterator<String> keys = protocolsJson.keys();
                        ValueSequence keySequence = Sequences.asSequence(keys);
                        UiLambda uiLambda = new UiLambda(0, protocolsJson);
                        // Protocols are the key names of the protocols object; only keys for which
                        // the UiLambda predicate returns true are kept.
                        protocols = Sequences.toList(new FilteringSequence(keySequence, true, uiLambda));
                    } else {
                        protocols = null;
                    }
                    JSONArray cellularJson = o.optJSONArray("cellular_fallback_order");
                    ArrayList cellularOrder;
                    if (cellularJson != null) {
                        IntRangeIterable cellularIndices = SetFactory.range(0, cellularJson.length());
                        cellularOrder = new ArrayList(CollectionSizes.sizeOf(cellularIndices));
                        Iterator cellularIt = cellularIndices.iterator();
                        while (((IntRangeIterator) cellularIt).hasNext) {
                            cellularOrder.add(cellularJson.getString(((IntRangeIterator) cellularIt).nextInt()));
                        }
                    } else {
                        cellularOrder = null;
                    }
                    String string = o.getString("id");
                    String string2 = o.getString("name");
                    String string3 = o.getString("country");
                    // Defaults when a field is absent: protocol "amneziawg", online true,
                    // last_checked_at empty.
                    String optString = o.optString("protocol", "amneziawg");
                    boolean optBoolean = o.optBoolean("online", true);
                    String optString2 = o.optString("last_checked_at", "");
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either gives a null latency; the load and aminyx fields also check has(),
                    // which gives the same result.
                    Integer num = o.isNull("latency_ms") ? null : Integer.valueOf(o.optInt("latency_ms"));
                    String optString3 = o.optString("status_reason", "");
                    // A blank status reason, including one of only whitespace, is stored as null.
                    if (StringUtils.isBlank(optString3)) {
                        optString3 = null;
                    }
                    Integer num2 = (!o.has("load") || o.isNull("load")) ? null : Integer.valueOf(o.optInt("load"));
                    // capacity and aminyx_capacity_mbit fall back to 0, not null.
                    int optInt = o.optInt("capacity", 0);
                    String optString4 = o.optString("badge", "");
                    String optString5 = o.optString("badge_kind", "");
                    Integer num3 = (!o.has("aminyx_clients") || o.isNull("aminyx_clients")) ? null : Integer.valueOf(o.optInt("aminyx_clients"));
                    Integer num4 = (!o.has("aminyx_load_mbit") || o.isNull("aminyx_load_mbit")) ? null : Integer.valueOf(o.optInt("aminyx_load_mbit"));
                    arrayList.add(new ServerEntry(string, string2, string3, optString, optBoolean, optString2, num, optString3, fallbackOrder, protocols, num2, optInt, cellularOrder, optString4, optString5, num3, num4, o.optInt("aminyx_capacity_mbit", 0)));
                }
                return arrayList;
            }
            case 9:
                return Unit.INSTANCE;
            case 10: {
                HttpResponse resp5 = (HttpResponse) p0;
                ResponseBody body5 = resp5.body;
                String text;
                if (body5 != null) {
                    text = body5.string();
                } else {
                    text = null;
                }
                // A missing body becomes an empty string, which JSONObject then rejects, so the
                // branch ends up returning null.
                if (text == null) {
                    text = "";
                }
                TextPattern packagePattern = PackageNames.PATTERN;
                Object result;
                try {
                    JSONObject json = new JSONObject(text);
                    JSONArray packages = json.optJSONArray("packages");
                    // No packages array means null rather than an empty list; this return happens
                    // inside the try.
                    if (packages == null) {
                        return null;
                    }
                    IntRangeIterable packageIndices = SetFactory.range(0, packages.length());
                    ArrayList names = new ArrayList();
                    Iterator packageIt = packageIndices.iterator();
                    while (((IntRangeIterator) packageIt).hasNext) {
                        String raw = packages.optString(((IntRangeIterator) packageIt).nextInt(), "");
                        String name = StringUtils.trim(raw).toString();
                        TextPattern pattern = PackageNames.PATTERN;
                        // Entries that are not valid package names are skipped.
                        if (!pattern.pattern.matcher(name).matches()) {
                            name = null;
                        }
                        if (name != null) {
                            names.add(name);
                        }
                    }
                    // Duplicates are removed before the 500 cap is applied, so repeated names do
                    // not use up slots.
                    List limited = ListOps.take(500, ListOps.distinct(names));
                    int version = json.optInt("version", 0);
                    result = new PackageList(version, limited);
                } catch (Throwable e) {
                    result = Results.failure(e);
                }
                return (PackageList) (result instanceof Failure ? null : result);
            }
            case 11: {
                String base = (String) p0;
                Request.Builder builder = new Request.Builder();
                // The base is joined directly, so a base ending in '/' would give a double slash;
                // "host" becomes "host/config/remote".
                builder.url(base.concat("/config/remote"));
                builder.get();
                return builder.build();
            }
            case 12: {
                HttpResponse resp6 = (HttpResponse) p0;
                // access_token is required and getString throws when it is missing; the other
                // fields default to "Bearer", 0 and an empty guest id.
                JSONObject json = SomonApiClient.parseJsonBody(resp6);
                String string4 = json.getString("access_token");
                String optString6 = json.optString("token_type", "Bearer");
                long optLong = json.optLong("expires_in", 0L);
                String optString7 = json.optString("guest_id", "");
                return new GuestAuth(string4, optString6, optLong, optString7, false);
            }
            case 13: {
                ListItem item = (ListItem) p0;
                return item.groupKey;
            }
            case 14: {
                ListItem item = (ListItem) p0;
                return item.id;
            }
            case 15: {
                String message = (String) p0;
                Log.i("RegionResolver", message);
                return Unit.INSTANCE;
            }
            case 16:
                // The own/, ours/ and add/ prefixes in kinds 16 to 18 keep keys for the same id
                // distinct across the three label sets.
                return "own/" + ((HomeSelectionLabels) p0).id;
            case 17:
                return "ours/" + ((HomeSelectionLabels) p0).id;
            case 18:
                return "add/" + ((HomeSelectionLabels) p0).id;
            case 19: {
                // Diagonal grid lines every 46 px, then two gradient overlays.
                CanvasScope scope = new CanvasScope((androidx.compose.ui.graphics.drawscope.DrawScope) p0);
                long grid = ColorValue.withAlpha(0.018f, ColorValue.LINE_COLOR);
                // Starting at minus the height lets 45-degree lines that begin left of the canvas
                // still cross its lower part; each runs from (x, 0) to (x + h, h). For a 300 by
                // 200 canvas x takes -200, -154, ... 260, so 11 lines are drawn.
                for (float x = -SizeValue.height(scope.size()); x < SizeValue.width(scope.size()); x += 46.0f) {
                    CanvasScope.drawLine(scope, grid, Conversions.offset(x, 0.0f), Conversions.offset(SizeValue.height(scope.size()) + x, SizeValue.height(scope.size())), 1.0f, 0, 480);
                }
                Pair[] stops = new Pair[3];
                long accent = ThemeColors.PRIMARY;
                // First overlay: accent at 85% alpha at stop 0, fading to the clear color by 0.2
                // and staying clear to the end.
                stops[0] = new Pair(0.0f, new ColorValue(ColorValue.withAlpha(0.85f, accent)));
                long clear = ColorValue.FADE_COLOR;
                stops[1] = new Pair(0.2f, new ColorValue(clear));
                stops[2] = new Pair(1.0f, new ColorValue(clear));
                CanvasScope.drawRect(scope, androidx.lifecycle.T_2.r(stops), 0L, 0L, 0.0f, null, 126);
                // Second overlay mirrors it: clear until 0.78, then ramping to the accent at 95%
                // alpha at the far end.
                Pair firstStop = new Pair(0.0f, new ColorValue(clear));
                Pair middleStop = new Pair(0.78f, new ColorValue(clear));
                Pair lastStop = new Pair(1.0f, new ColorValue(ColorValue.withAlpha(0.95f, accent)));
                CanvasScope.drawRect(scope, androidx.lifecycle.T_2.r(new Pair[]{firstStop, middleStop, lastStop}), 0L, 0L, 0.0f, null, 126);
                return Unit.INSTANCE;
            }
            case 20: {
                ActivityResult result = (ActivityResult) p0;
                // Only RESULT_OK changes the service's debug state, by replacing it with a copy of
                // the current value; other result codes leave it as it was.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    MutableStateFlow debugFlow = DrariRelService._debugInfo;
                    DebugInfo current = DrariRelService._debugInfo.getValue();
                    debugFlow.setValue(DebugInfo.copy(current, false, false, null, null, null, 27));
                }
                return Unit.INSTANCE;
            }
            case 21: {
                CanvasScope scope = new CanvasScope((androidx.compose.ui.graphics.drawscope.DrawScope) p0);
                // The arc's bounding square is centred in the canvas with a side equal to the
                // width: for a 100 by 60 canvas the centre is (50, 30), the radius 50 and the
                // top-left (0, -20).
                long center = Conversions.offset(SizeValue.width(scope.size()) / 2.0f, SizeValue.height(scope.size()) / 2.0f);
                float radius = SizeValue.width(scope.size()) / 2.0f;
                long color = ColorValue.withAlpha(0.1f, ColorValue.LINE_COLOR);
                long topLeft = Conversions.offset(OffsetValue.x(center) - radius, OffsetValue.y(center) - radius);
                float diameter = radius * 2;
                long arcSize = Sizes.size(diameter, diameter);
                float strokeWidth = scope.dpToPx((float) 1.2);
                // Draws a 58-degree stroke starting at -155 degrees, 1.2 dp wide converted to
                // pixels.
                scope.drawArc(color, -155.0f, 58.0f, topLeft, arcSize, 1.0f, new StrokeStyle(strokeWidth, 0.0f, 1, 0, 26), null, 3);
                return Unit.INSTANCE;
            }
            case 22: {
                CanvasScope scope = new CanvasScope((androidx.compose.ui.graphics.drawscope.DrawScope) p0);
                long grid = ColorValue.withAlpha(0.018f, ColorValue.LINE_COLOR);
                // Same diagonal grid as kind 19, without the overlays.
                for (float x = -SizeValue.height(scope.size()); x < SizeValue.width(scope.size()); x += 46.0f) {
                    CanvasScope.drawLine(scope, grid, Conversions.offset(x, 0.0f), Conversions.offset(SizeValue.height(scope.size()) + x, SizeValue.height(scope.size())), 1.0f, 0, 480);
                }
                return Unit.INSTANCE;
            }
            case 23: {
                CanvasScope scope = new CanvasScope((androidx.compose.ui.graphics.drawscope.DrawScope) p0);
                Pair[] stops = new Pair[3];
                // Same first overlay as kind 19 but tinted with StyleColors.PRIMARY instead of
                // ThemeColors.PRIMARY.
                stops[0] = new Pair(0.0f, new ColorValue(ColorValue.withAlpha(0.85f, StyleColors.PRIMARY)));
                long clear = ColorValue.FADE_COLOR;
                stops[1] = new Pair(0.2f, new ColorValue(clear));
                stops[2] = new Pair(1.0f, new ColorValue(clear));
                CanvasScope.drawRect(scope, androidx.lifecycle.T_2.r(stops), 0L, 0L, 0.0f, null, 126);
                return Unit.INSTANCE;
            }
            case 24: {
                CatalogEntry entry = (CatalogEntry) p0;
                // Joins group id and name with '/', so group "g" and name "n" give "g/n".
                return entry.group.id + "/" + entry.name;
            }
            case 25:
                return ConnectionHealthChecker.formatEntry((Pair) p0);
            case 26:
                return HostLookup.lookup((String) p0);
            case 27: {
                Candidate candidate = (Candidate) p0;
                // The label shows score to one decimal and stabilityScore rounded to a whole
                // number: server "a" with 12.34 and 2.6 gives "a:12.3/st3".
                String mean = String.format("%.1f", Arrays.copyOf(new Object[]{candidate.score}, 1));
                String stdDev = String.format("%.0f", Arrays.copyOf(new Object[]{candidate.stabilityScore}, 1));
                return candidate.serverId + ":" + mean + "/st" + stdDev;
            }
            default:
                // Any kind without its own case maps a config line to its key through the service.
                return DrariRelService.configLineToKey((String) p0);
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable, checked or not, so IOException and
            // JSONException reach the caller unchanged even though invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    // The second argument is not used.
    public ServerCallbacks(int i, Object ignored) {
        this.kind = i;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original object is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
