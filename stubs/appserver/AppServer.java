// Stand-in for the broker's app server (https://webtrade.example/app_zt/), which can't be had here:
// routes on the local test server (localserver.LocalServer, 127.0.0.1) answering servlet/json by
// funcNo and token/image.do from its own tables and from the request. Login checks the account,
// the captcha it drew and the password decrypted with the SM2 key it handed out, and sets the
// session cookie; calls that need a session answer SESSION_EXPIRED without one.
package appserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import localserver.LocalServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppServer {

    /** The funcNos that the app's code does not name; app.network.ApiService holds the same values. */
    public static final String FUNC_PROVINCES = "700016";
    public static final String FUNC_DEPARTMENTS = "700017";
    public static final String FUNC_ACCOUNT_FUNC_URL = "700010";
    public static final String FUNC_CUST_INFO = "700006";
    /** error_no of a call that needs a session and has none (viewmodel.BaseViewModel.SESSION_EXPIRED). */
    public static final int SESSION_EXPIRED = -999;
    public static final String PATH = "/app_zt/";

    /** Customers: customer number (accounttype C) → name, password, fund account, its branch. */
    public static final String CUSTNO = "10001234";
    public static final String CUSTNAME = "张三";
    public static final String PASSWORD = "135790";
    public static final String FUND_ACCOUNT = "880012345";
    public static final String FUND_BRANCH = "0101";

    /** A version code below this must update; the system property "appserver.minVersion" sets it. */
    public volatile int minVersion = Integer.getInteger("appserver.minVersion", 0);
    /** The captcha last drawn by token/image.do; one login attempt uses it up. */
    public volatile String captcha;
    public final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** While true, servlet/json answers 503, as a server that is down. */
    public volatile boolean down;

    private static AppServer instance;
    private final LocalServer server;
    private final SecureRandom random = new SecureRandom();
    private final X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
    private BigInteger privateKey;

    private AppServer(LocalServer server) {
        this.server = server;
        server.route(PATH + "servlet/json", this::json);
        server.route(PATH + "token/image.do", request -> LocalServer.Response.bytes("image/png", captchaImage()));
        server.route(PATH + "img", request -> LocalServer.Response.bytes("image/png",
                png(solid(Integer.parseInt(request.query.get("c"), 16)))));
    }

    /** Starts the routes once and points the app (system property "app.baseUrl") at them. */
    public static synchronized AppServer get() {
        if (instance == null) {
            instance = new AppServer(LocalServer.get());
            System.setProperty("app.baseUrl", instance.server.url(PATH));
        }
        return instance;
    }

    private String img(String rgb) {
        return server.url(PATH + "img?c=" + rgb);
    }

    private LocalServer.Response json(LocalServer.Request request) throws Exception {
        if (down) {
            return LocalServer.Response.status(503);
        }
        Map<String, String> p = "POST".equals(request.method) ? request.form() : request.query;
        String funcNo = String.valueOf(p.get("funcNo"));
        switch (funcNo) {
            case "700011": {
                int version = Integer.parseInt(p.getOrDefault("versioncode", "0"));
                return ok(obj("update", version < minVersion ? 1 : 0, "url", server.url("/files/app.apk"),
                        "versinomd5", p.get("versinomd5"), "checkmd5", p.get("versinomd5") != null));
            }
            case "700026":
                return ok(obj("id", 1, "data", arr(
                                obj("type", 0, "name", "新客专享", "url", "https://webtrade.example/h5/new.html", "picture", img("d84a3a")),
                                obj("type", 2, "name", "极速开户", "picture", img("3a6fd8")))),
                        obj("id", 2, "data", arr(
                                obj("type", 2, "name", "开户", "desc", "足不出户 极速开户", "picture", img("d84a3a")),
                                obj("type", 3, "name", "交易", "desc", "交易软件下载", "picture", img("3a6fd8")),
                                obj("id", 11, "type", 1, "name", "业务办理", "desc", "在线业务办理", "picture", img("3aa04a")))),
                        obj("id", 3, "data", arr(
                                obj("type", 0, "name", "资讯", "url", "https://webtrade.example/h5/news.html", "picture", img("e0a030")),
                                obj("id", 11, "type", 1, "name", "风险测评", "picture", img("8a3ad8")),
                                obj("id", 12, "type", 1, "name", "适当性", "picture", img("3ad8c8")),
                                obj("type", 3, "name", "交易软件", "picture", img("3a6fd8")))));
            case "700019":
                return ok(obj("code", "000001", "name", "上证指数", "price", "3050.12", "pchg", "0.52%", "chg", "15.80"),
                        obj("code", "399001", "name", "深证成指", "price", "9850.30", "pchg", "-0.31%", "chg", "-30.60"),
                        obj("code", "399006", "name", "创业板指", "price", "1920.45", "pchg", "0.12%", "chg", "2.30"));
            case "700002":
                return ok(obj("id", 21, "type", 0, "name", "经纪业务", "url", "https://webtrade.example/h5/about/brokerage.html"),
                        obj("id", 22, "type", 0, "name", "财富管理", "url", "https://webtrade.example/h5/about/wealth.html"));
            case "700024":
                return ok(obj("name", "账户业务", "data", arr(
                                obj("id", 0, "type", 0, "name", "业务指南", "url", "https://webtrade.example/h5/guide.html"),
                                obj("id", 11, "type", 1, "name", "风险测评"))),
                        obj("name", "交易业务", "data", arr(obj("id", 12, "type", 1, "name", "适当性"))));
            case "700008": {
                // business 12 needs a session; 11 opens the open-account page host, others a web page
                int id = Integer.parseInt(p.getOrDefault("id", "0"));
                if (id == 12 && !hasSession(request)) {
                    return error(SESSION_EXPIRED, "登录已失效，请重新登录");
                }
                return ok(obj("type", id == 11 ? 3 : 0, "name", id == 11 ? "风险测评" : "适当性",
                        "url", "https://webtrade.example/h5/business.html?id=" + id));
            }
            case "700028":
                return ok(obj("khurl", "https://webtrade.example/h5/kh/index.html"));
            case "700018":
                return ok(obj("yhjj", "一家全国性综合类证券公司，提供经纪、投行、资管等服务。", "desc", "全国设有营业网点，就近为您服务"));
            case "700010": {
                int id = Integer.parseInt(p.getOrDefault("id", "0"));
                String page = id == 7 ? "about/company.html" : id == 58 ? "account/resetpwd.html"
                        : id == 60 ? "account/find.html" : null;
                return page == null ? error(-1, "无此页面") : ok(obj("url", "https://webtrade.example/h5/" + page));
            }
            case "700012":
                return ok(obj("name", "手机证券", "packagename", "com.example.trade", "url", "https://webtrade.example/dl/trade.apk"),
                        obj("name", "期权宝", "packagename", "com.example.option", "url", "https://webtrade.example/dl/option.apk"));
            case "700014":
                return ok(branch("0101", "北京金融街营业部", 116.366, 39.918, "北京"),
                        branch("0201", "上海陆家嘴营业部", 121.508, 31.245, "上海"));
            case "700015": {
                String code = String.valueOf(p.get("yybcode"));
                if (!code.equals("0101") && !code.equals("0201")) {
                    return error(-1, "营业部不存在");
                }
                boolean bj = code.equals("0101");
                return ok(obj("yybcode", code, "yybname", bj ? "北京金融街营业部" : "上海陆家嘴营业部",
                        "traffic", bj ? "地铁2号线复兴门站" : "地铁2号线陆家嘴站", "consultationphone", bj ? "010-66000000" : "021-58000000",
                        "brief", bj ? "西城区金融大街" : "浦东新区陆家嘴环路"));
            }
            case FUNC_PROVINCES:
                return ok(obj("cityname", "北京", "cityid", "11"), obj("cityname", "上海", "cityid", "31"));
            case FUNC_DEPARTMENTS:
                return "11".equals(p.get("cityid")) ? ok(obj("bizdeptid", "0101", "bizdeptname", "北京金融街营业部"))
                        : "31".equals(p.get("cityid")) ? ok(obj("bizdeptid", "0201", "bizdeptname", "上海陆家嘴营业部")) : ok();
            case FUNC_CUST_INFO:
                if (!hasSession(request)) {
                    return error(SESSION_EXPIRED, "登录已失效，请重新登录");
                }
                return ok(obj("custno", CUSTNO, "custname", CUSTNAME, "acct", arr(
                        obj("showAcctType", "资金账号", "AssetAcct", FUND_ACCOUNT))));
            case "700003": {
                // a fresh SM2 key pair; the public key goes out as hex 04 || x || y
                privateKey = BigIntegers.createRandomInRange(BigInteger.ONE, curve.getN().subtract(BigInteger.ONE), random);
                return ok(obj("publicKey", Hex.toHexString(curve.getG().multiply(privateKey).normalize().getEncoded(false))));
            }
            case "700005":
                return login(p);
            default:
                return error(-1, "未知功能号" + funcNo);
        }
    }

    private LocalServer.Response login(Map<String, String> p) throws JSONException {
        String drawn = captcha;
        captcha = null;
        if (drawn == null || !drawn.equalsIgnoreCase(p.get("imagecode"))) {
            return error(-2, "验证码错误");
        }
        boolean known = "C".equals(p.get("accounttype")) ? CUSTNO.equals(p.get("account"))
                : FUND_ACCOUNT.equals(p.get("account")) && FUND_BRANCH.equals(p.get("bizdeptcode"));
        if (!known) {
            return error(-3, "账号不存在");
        }
        if (!PASSWORD.equals(decrypt(p.get("pwd")))) {
            return error(-4, "密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.add(session);
        LocalServer.Response response = ok(obj("custno", CUSTNO, "custname", CUSTNAME, "flag", 0, "jsessionid", session));
        response.headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return response;
    }

    /** SM2 (sm2p256v1, C1C3C2) decryption of hex text; null when it can't be read. */
    private String decrypt(String hex) {
        try {
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(privateKey, domain));
            byte[] data = Hex.decode(hex);
            return new String(engine.processBlock(data, 0, data.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean hasSession(LocalServer.Request request) {
        String cookie = request.headers.get("cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.contains(kv[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws four random digits and remembers them. */
    private byte[] captchaImage() throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        captcha = code;
        BufferedImage image = solid(0xf0f0f0);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        g.drawString(code, 8, 26);
        g.dispose();
        return png(image);
    }

    private static BufferedImage solid(int rgb) {
        BufferedImage image = new BufferedImage(80, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 80, 36);
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject branch(String code, String name, double lng, double lat, String province) throws JSONException {
        return obj("yybcode", code, "yybname", name, "longitude", lng, "latitude", lat, "province", province);
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }

    private static LocalServer.Response ok(Object... results) throws JSONException {
        return LocalServer.Response.json(obj("error_no", 0, "error_info", "", "results", arr(results)));
    }

    private static LocalServer.Response error(int code, String info) throws JSONException {
        return LocalServer.Response.json(obj("error_no", code, "error_info", info, "results", arr()));
    }
}
