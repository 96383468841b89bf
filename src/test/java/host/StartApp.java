/*
 * Runs the app as a scripted session rather than checking anything. It reads the launcher activity
 * from the manifest, starts it, then performs the comma-separated steps of the steps system
 * property. After each step it prints the screen's visible text and saves its windows as PNGs
 * under target/screens. Robolectric records started activities without running them, so the class
 * keeps its own stack of activity controllers: settle takes each started intent and builds it on
 * top, drops finished activities and resumes the one below. show and find walk the same window
 * list from roots, with the activity's decor first and dialogs or popups above it. Native graphics
 * and fixed qualifiers give real pixels on a 360 × 640 dp xhdpi screen.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The head of the deque is the visible activity, since push and peek both work on the front.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File screens = new File("target/screens");
    /**
     * Numbers the saved images across the whole run.
     */
    private int shot;
    /**
     * Hold the last printed toast and screen signature, so repeats are skipped.
     */
    private String lastToast, lastScreen;

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + StubServer.baseUrl());
        screens.mkdirs();
        // The manifest is parsed directly because the launcher is found by its intent filter
        // category.
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), launcher(manifest));
        open(main);
        settle(5000, true);
        // With no property set, the single empty step is skipped, and so is every step after the
        // app has closed.
        for (String step : System.getProperty("steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty() || stack.isEmpty()) continue;
            System.out.println("== step " + step);
            // wait:ms idles for the whole time without stopping when quiet, then clears lastScreen
            // so the screen prints even if unchanged, and skips the shared settle. swipe:id=up
            // drags from 80% to 20% of the view's height, and any other direction drags from 20%
            // to 80%. post: sends the path and form to the stub server and prints the reply. pick:
            // answers the top activity's last request for a result with RESULT_OK and the file's
            // URI.
            if (step.equals("back")) back();
            else if (step.startsWith("wait:")) { settle(Long.parseLong(step.substring(5)), false); lastScreen = null; show(); continue; }
            else if (step.startsWith("tap:")) tap(find(step.substring(4)));
            else if (step.startsWith("route:")) route(step.substring(6));
            else if (step.startsWith("swipe:")) { String[] kv = step.substring(6).split("=", 2); drag(find(kv[0]), kv[1].equals("up") ? 0.8f : 0.2f, kv[1].equals("up") ? 0.2f : 0.8f); }
            else if (step.startsWith("post:")) { String[] pf = step.substring(5).split("\\?", 2); System.out.println("   [server] " + StubServer.call(null, pf[0], pf.length > 1 ? pf[1] : "")); }
            else if (step.startsWith("im:")) im(step.substring(3).split("[=:]", 3));
            else if (step.startsWith("pick:")) shadowOf(top()).receiveResult(shadowOf(top()).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(step.substring(5)))));
            else if (step.startsWith("type:")) {
                // type:id without =text clears the field.
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else throw new IllegalArgumentException("unknown step " + step + " (tap:id, type:id=text, swipe:id=up|down, post:path?form, im:group=sender:text, back, wait:ms, pick:file)");
            // After each step the run waits, up to five seconds, until the app has been quiet,
            // then prints the new screen.
            settle(5000, true);
            show();
        }
        System.out.println("== end on " + (stack.isEmpty() ? "(app closed)" : top().getClass().getName()));
    }

    /**
     * Query values that name an enum constant are passed as that constant, and anything else as a
     * string. For example, mode=a.b.Mode.LIVE passes Mode.LIVE if a.b.Mode is an enum with that
     * constant. name=x has no dot and stays a string, as does a value whose class is missing or is
     * not an enum. Navigating from the top activity leaves the started intent for settle to
     * follow.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void route(String spec) {
        String[] pathQuery = spec.split("\\?", 2);
        Postcard card = ARouter.getInstance().build(pathQuery[0]);
        if (pathQuery.length > 1) for (String kv : pathQuery[1].split("&")) {
            String[] p = kv.split("=", 2);
            String v = p.length > 1 ? p[1] : "";
            Object constant = null;
            int dot = v.lastIndexOf('.');
            // dot > 0 keeps a value with no dot, or one starting with a dot, as a plain string.
            if (dot > 0) try {
                Class<?> c = Class.forName(v.substring(0, dot));
                if (c.isEnum()) constant = Enum.valueOf((Class) c, v.substring(dot + 1));
            } catch (ClassNotFoundException | IllegalArgumentException ignored) { }
            if (constant != null) card.withSerializable(p[0], (Serializable) constant);
            else card.withString(p[0], v);
        }
        card.navigation(top());
    }

    /** A finger drag over the middle of the view from fromY to toY (fractions of its height). */
    public static void drag(View v, float fromY, float toY) {
        // Points are fractions of the view's height, taken at its horizontal middle. For a view
        // 1000 px high and an upward swipe (0.8 to 0.2), the finger goes down at 800, moves in ten
        // 10 ms steps through 740, 680 and on to 200, and lifts at 200 at 110 ms.
        float x = v.getWidth() / 2f, h = v.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY * h, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, (fromY + (toY - fromY) * i / 10) * h, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, toY * h, 0));
    }

    /** Another user's chat line (a room message, code 260) arriving in the IM group: group, sender, text. */
    private static void im(String[] groupSenderText) {
        // The step's split with limit 3 keeps colons inside the text, so im:g1=u7:hi: there gives
        // group g1, sender u7 and text "hi: there". The sender's id is used as both uid and
        // nickname.
        com.tencent.imsdk.TIMCustomElem elem = new com.tencent.imsdk.TIMCustomElem();
        elem.setData(("{\"type\":\"room\",\"data\":{\"code\":260,\"uid\":\"" + groupSenderText[1] + "\",\"nickname\":\"" + groupSenderText[1]
                + "\",\"content\":\"" + groupSenderText[2] + "\"}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        com.tencent.imsdk.TIMMessage msg = new com.tencent.imsdk.TIMMessage();
        msg.addElement(elem);
        com.tencent.imsdk.TIMManager.getInstance().receiveMessage(com.tencent.imsdk.TIMConversationType.Group, groupSenderText[0], groupSenderText[1], msg);
    }

    /**
     * The first activity whose intent filters list the launcher category wins. A name starting
     * with a dot is relative, so package com.x with .Start gives com.x.Start.
     */
    private static String launcher(Element manifest) {
        NodeList acts = manifest.getElementsByTagName("activity");
        for (int i = 0; i < acts.getLength(); i++) {
            Element a = (Element) acts.item(i);
            if (categories(a).contains("android.intent.category.LAUNCHER")) {
                String n = a.getAttribute("android:name");
                return n.startsWith(".") ? manifest.getAttribute("package") + n : n;
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    /**
     * Joins all category names below the element with spaces, for a contains check.
     */
    private static String categories(Element e) {
        StringBuilder sb = new StringBuilder();
        NodeList cats = e.getElementsByTagName("category");
        for (int i = 0; i < cats.getLength(); i++) sb.append(((Element) cats.item(i)).getAttribute("android:name")).append(' ');
        return sb.toString();
    }

    /**
     * Throws a NullPointerException on an empty stack, so callers check isEmpty first.
     */
    private Activity top() { return stack.peek().get(); }

    /**
     * Implicit intents have no class to build, so they are only printed.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("-- started (not followed, no component): " + intent);
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int flags = intent.getFlags();
        // CLEAR_TASK closes every activity. CLEAR_TOP closes the ones above an existing activity
        // of the same class, and that activity stays below the new one.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!stack.isEmpty()) close();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(c -> c.get().getClass() == cls))
            while (top().getClass() != cls) close();
        // The old top is paused and stopped, as when a new activity covers it, before setup
        // creates, starts and resumes the new one.
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        show();
    }

    /** A finger lands on the innermost clickable view holding v, as a touch does. */
    private static void tap(View v) {
        // Walks up the parents until it reaches a clickable view, so tapping a text inside a
        // clickable row clicks the row. If no view in the chain is clickable, the view itself is
        // clicked.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            if (p.isClickable()) { p.performClick(); return; }
        v.performClick();
    }

    /** Back goes to the top window: an open dialog or popup first, else the activity. */
    private void back() {
        // With only the activity's window open, back goes to the activity. Otherwise the key pair
        // goes to the last window in the list, the one above the others.
        List<View> roots = roots();
        if (roots.size() == 1) { top().onBackPressed(); return; }
        View window = roots.get(roots.size() - 1);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Drives the activity through the rest of its lifecycle to destroy.
     */
    private void close() {
        stack.pop().pause().stop().destroy();
    }

    /**
     * Each round idles the main looper by 100 ms, draws windows that asked for a frame, follows
     * started intents and drops finished activities. A round counts as busy if the looper had work
     * or the stack changed. With untilQuiet the loop stops after 1.5 s without a busy round;
     * otherwise it runs until maxMs. The real 30 ms sleep lets work on other threads, such as
     * requests, finish between rounds.
     */
    private void settle(long maxMs, boolean untilQuiet) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + maxMs, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            // Checked before idling, so it reports whether this round found pending work.
            boolean busy = !looper.isIdle();
            looper.idleFor(Duration.ofMillis(100));
            for (View root : roots()) // a frame for each window that asked for one (a pager's scroll moves only in draw)
                if (root.isDirty() && root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) { open(next); busy = true; }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack))
                if (c != stack.peek() && c.get().isFinishing()) { stack.remove(c); c.destroy(); }
            // When the top activity finishes, the one below is restarted and resumed, as on a
            // return to it, and its screen is printed.
            if (top().isFinishing() || top().isDestroyed()) {
                close();
                busy = true;
                if (!stack.isEmpty()) { stack.peek().restart().resume(); show(); }
            }
            if (busy) quietSince = System.currentTimeMillis();
            else if (untilQuiet && System.currentTimeMillis() - quietSince > 1500) break;
            Thread.sleep(30);
        }
    }

    private List<View> roots() {
        // Keeps the window manager's windows that are shown and laid out, minus the decor views of
        // all stacked activities, then puts the top activity's decor first. The rest follow in
        // list order, and the last is taken as topmost.
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        View decor = top().getWindow().getDecorView();
        roots.removeIf(v -> !v.isShown() || v.getWidth() == 0 || v == decor
                || stack.stream().anyMatch(c -> c.get().getWindow().getDecorView() == v));
        roots.add(0, decor);
        return roots;
    }

    private void show() throws Exception {
        if (stack.isEmpty()) return;
        String name = top().getClass().getSimpleName();
        List<View> roots = roots();
        List<List<String>> texts = new ArrayList<>();
        for (View root : roots) {
            List<String> t = new ArrayList<>();
            texts(root, t);
            texts.add(t);
        }
        // The signature joins the activity name, the windows and their texts. While it stays the
        // same, nothing is printed again and no image is saved.
        String sig = name + roots + texts;
        System.out.println("-- screen " + top().getClass().getName() + (sig.equals(lastScreen) ? " (unchanged)" : ""));
        if (sig.equals(lastScreen)) return;
        lastScreen = sig;
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) System.out.println("   [window above: " + roots.get(i).getClass().getSimpleName() + "]");
            for (String t : texts.get(i)) System.out.println("   " + t);
            // Each window gets its own number, so with shot at 2, an activity with one dialog
            // saves 03-Name.png and 04-Name-dialog.png.
            png(roots.get(i), String.format("%02d-%s%s.png", ++shot, name, i > 0 ? "-dialog" : ""));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the last one printed.
        if (toast != null && !toast.equals(lastToast)) System.out.println("   [toast] " + (lastToast = toast));
    }

    /**
     * A hidden view hides its whole subtree. An empty text view shows its hint, an edit field is
     * listed even when empty, and line breaks are flattened so each view takes one output line.
     */
    private void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String id = v.getId() > 0 ? idName(v.getId()) : null;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) text = "(hint) " + t.getHint();
            if (!text.isEmpty() || v instanceof EditText) out.add((id != null ? "#" + id + " " : "") + (v instanceof EditText ? "[edit] " : "") + text.replace('\n', ' '));
        }
        if (v instanceof WebView) out.add("#" + idName(v.getId()) + " [web] " + ((WebView) v).getUrl());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Gives null for ids with no resource entry, such as ids set in code; those views are then
     * shown without a name.
     */
    private String idName(int id) {
        try { return top().getResources().getResourceEntryName(id); } catch (Exception e) { return null; }
    }

    /**
     * Searches from the topmost window down, so a dialog's view wins over one behind it.
     */
    private View find(String idOrText) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), idOrText);
            if (v != null) return v;
        }
        throw new IllegalStateException("no visible view with id " + idOrText + " on " + top().getClass().getName());
    }

    /**
     * Views that are not shown are skipped along with their children. A view matches by its
     * resource entry name or by its exact full text; && binds before ||, so the id test and the
     * text test are separate alternatives.
     */
    private View find(View v, String idOrText) {
        if (!v.isShown()) return null;
        if (v.getId() > 0 && idOrText.equals(idName(v.getId())) || v instanceof TextView && idOrText.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), idOrText);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Draws the window at its current size into a full-colour bitmap and writes it as a lossless
     * PNG.
     */
    private void png(View root, String file) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File(screens, file))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved target/screens/" + file);
    }
}
