/*
 * Stand-in for the SuperManager game server: NOT the real server. It answers every endpoint of
 * ApiService.Api (and the avatar upload) on 127.0.0.1 from the JSON files in its data folder,
 * keeping the effect of writes in memory until it stops.
 *
 * Usage: java stubs/server/GameServer.java [port] [dataDir]
 *   port defaults to 8089; dataDir defaults to the data folder beside this file
 *   (stubs/server/data relative to the working directory).
 *
 * Data user: email demo@supermanager.example, password Canasta2024 (data/user.json, "_password").
 *
 * data/: one JSON file per kind, in the app's model shapes (Gson field names): status, terms, user,
 * competitions, teams (edition teams), players, journeys, matches, userteams (TeamPlayer),
 * leagues, news, activity. Keys starting with "_" are the stand-in's own links (_competition,
 * _mine, _players, _members, _joined...) and are never sent. Dates are written "now-48h" /
 * "now+30m", relative to the start. The server completes the rest: players' stats per journey
 * (from a seeded box score), team points, standings, rankings and leagues are worked out from
 * the squads, so they always agree.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single-file HTTP server with a minimal JSON reader and writer.
 */
public class GameServer {

    private static final String[] FILES = {"status", "terms", "user", "competitions", "teams", "players",
            "journeys", "matches", "userteams", "leagues", "news", "activity"};
    private static final int PAGE_SIZE = 5;
    private static final Object[] NO_CONTENT = {204, null};
    private static final int[][] SQUAD = {{1, 2}, {3, 4}, {5, 4}};

    private final Map<String, List<Object>> data = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private Map<String, Object> user;
    private int nextId = 1000;

    GameServer(Path dataDir) throws IOException {
        for (String name : FILES) {
            Object value = new Json(relativeDates(Files.readString(dataDir.resolve(name + ".json")))).read();
            data.put(name, value instanceof List ? list(value) : new ArrayList<>(List.of(value)));
        }
        user = obj(rows("user").get(0));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dir = args.length > 1 ? Path.of(args[1]) : defaultDataDir();
        GameServer game = new GameServer(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", game::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("GameServer (stand-in) listening on http://127.0.0.1:" + port + "/ with data " + dir);
    }

    private static Path defaultDataDir() {
        try {
            Path beside = Path.of(GameServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getParent().resolve("data");
            if (Files.isDirectory(beside)) {
                return beside;
            }
        } catch (Exception e) {
            // Falls back to the path relative to the working directory.
        }
        return Path.of("stubs/server/data");
    }

    /**
     * Dates in the data are written relative to the start, as "now-48h" or "now+30m", so the
     * market and the news stay current; they become GeneralUtils.DATE_FORMAT strings.
     */
    private static String relativeDates(String text) {
        Matcher m = Pattern.compile("\"now([+-]\\d+)([hm])\"").matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            LocalDateTime t = LocalDateTime.now().plusMinutes(Long.parseLong(m.group(1)) * (m.group(2).equals("h") ? 60 : 1));
            m.appendReplacement(b, "\"" + t.format(DATE) + "\"");
        }
        return m.appendTail(b).toString();
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private List<Object> rows(String name) {
        return data.get(name);
    }

    private List<Map<String, Object>> where(String name, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object row : rows(name)) {
            if (value == null || num(obj(row).get(key)) == num(value)) {
                out.add(obj(row));
            }
        }
        return out;
    }

    private Map<String, Object> find(String name, String key, Object value) {
        List<Map<String, Object>> found = where(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    // region ROUTES

    /**
     * Answers one request: {status code, body or null}. Paths come without leading or trailing
     * slash; the numbers in them are the path parameters.
     */
    private Object[] route(String method, String path, Map<String, String> q, byte[] raw, String auth) {
        int id = 0;
        Matcher number = Pattern.compile("/(\\d+)(?=/|$)").matcher(path);
        while (number.find()) {
            id = Integer.parseInt(number.group(1));
        }
        String at = method + " " + path.replaceAll("/\\d+(?=/|$)", "/{}");
        Map<String, Object> b = raw.length > 0 && raw[0] == '{' ? obj(new Json(new String(raw, StandardCharsets.UTF_8)).read()) : new HashMap<>();
        if ((path.startsWith("api/basic/") || path.startsWith("oauth/V2/basic/"))
                && (auth == null || !accessTokens.contains(auth.replaceFirst("^Bearer ", "")))) {
            return fail(401, "AUTH001", "Sesión caducada");
        }
        switch (at) {
            case "GET api/open/status":
                return ok(rows("status").get(0));
            case "GET oauth/V2/open/terms":
                return ok(rows("terms"));
            case "POST oauth/V2/token/open":
                if (String.valueOf(b.get("username")).equalsIgnoreCase((String) user.get("email"))
                        && user.get("_password").equals(b.get("password"))) {
                    return ok(tokens());
                }
                return fail(400, "invalid_grant", "El correo o la contraseña no son correctos");
            case "POST oauth/V2/token/open/google":
                return ok(tokens());
            case "POST oauth/V2/open/refresh":
                if (refreshTokens.remove(String.valueOf(b.get("refresh_token"))) == null) {
                    return fail(400, "invalid_grant", "La sesión ha caducado");
                }
                return ok(tokens());
            case "POST oauth/V2/open/register":
            case "POST oauth/V2/open/account/checkEmail":
                if (String.valueOf(b.get("email")).equalsIgnoreCase((String) user.get("email"))) {
                    return fail(400, "USR001", "Ya existe una cuenta con este correo");
                }
                return NO_CONTENT;
            case "POST oauth/V2/open/register/validEmail":
            case "POST oauth/V2/open/recovery":
                return NO_CONTENT;
            case "POST oauth/V2/basic/logout":
                accessTokens.remove(refreshTokens.remove(String.valueOf(b.get("refresh_token"))));
                return NO_CONTENT;
            case "PUT oauth/V2/basic/account":
                if (!user.get("_password").equals(b.get("currentPassword"))) {
                    return fail(400, "USR002", "La contraseña actual no es correcta");
                }
                user.put("_password", b.get("newPassword"));
                return NO_CONTENT;
            case "PUT api/basic/user/updateEmail":
                if (!user.get("_password").equals(b.get("password"))) {
                    return fail(400, "USR002", "La contraseña no es correcta");
                }
                user.put("email", b.get("email"));
                return ok(me());
            case "POST api/basic/user/create":
                user.put("country", b.get("country"));
                user.put("province", b.get("province"));
                user.put("nameProfile", b.get("nameProfile"));
                return favouriteTeam(b.get("idTeam"));
            case "PUT api/basic/user/changeNameProfile":
            case "PUT api/basic/user/changeProvince":
            case "PUT api/basic/user/push":
                user.putAll(b);
                return ok(me());
            case "PUT api/basic/user/changeTeam":
                return favouriteTeam(b.get("idTeam"));
            case "POST api/basic/user/avatar":
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(raw, StandardCharsets.ISO_8859_1));
                user.put("urlAvatar", "avatar/" + (file.find() ? file.group(1) : "avatar.jpg"));
                return ok(me());
            case "GET api/basic/user/me":
                return ok(me());
            case "GET api/basic/competition":
                List<Object> competitions = new ArrayList<>();
                for (Object c : rows("competitions")) {
                    competitions.add(competition(obj(c)));
                }
                return ok(competitions);
            case "POST api/basic/userleague/join":
                List<Object> joined = list(user.get("_competitions"));
                if (joined.contains((long) num(b.get("idCompetition")))) {
                    return fail(400, "USRLG001", "Ya participas en esta competición");
                }
                joined.add((long) num(b.get("idCompetition")));
                return ok(map("competitionList", me().get("competitionList")));
            case "GET api/basic/news":
                return ok(page(rows("news"), q));
            case "GET api/basic/activity/{}":
                return ok(page(new ArrayList<>(where("activity", "_competition", id)), q));
            case "GET api/basic/playerstats/{}/{}":
                return ok(player(id));
            case "GET api/basic/player":
                Matcher comp = Pattern.compile("\"competition\\.idCompetition\",\"value\":(\\d+)").matcher(String.valueOf(q.get("_filters")));
                List<Object> players = new ArrayList<>();
                for (Map<String, Object> p : where("players", "idPlayer", null)) {
                    if (!comp.find(0) || competitionOf(p) == Integer.parseInt(comp.group(1))) {
                        players.add(player(num(p.get("idPlayer"))));
                    }
                }
                return ok(players);
            case "GET api/basic/userteamplayer/{}":
                return ok(padded(squad(find("userteams", "idUserTeam", id))));
            case "GET api/basic/userteamplayer/journeys/{}":
                return ok(teamPoints(find("userteams", "idUserTeam", id)));
            case "POST api/basic/userteamplayerchange/do":
                return change(b);
            case "PUT api/basic/userteamplayerchange/cancel":
                for (Object t : rows("userteams")) {
                    if (changes(obj(t)).removeIf(c -> num(c.get("id")) == num(b.get("idUserTeamPlayerChange"))
                            || num(c.get("slot")) == num(b.get("idUserTeamPlayerChange")))) {
                        return ok(changeResponse(obj(t), map()));
                    }
                }
                return fail(400, "CHG003", "Ese cambio ya no existe");
            case "GET api/basic/userteamplayerchange/cancelAll/{}":
                Map<String, Object> team = find("userteams", "idUserTeam", id);
                changes(team).clear();
                return ok(changeResponse(team, map()));
            case "GET api/basic/match/journey/{}":
                Map<String, Object> ofCompetition = find("competitions", "idCompetition", id);
                Object journey = id;
                if (where("matches", "idJourney", id).isEmpty() && ofCompetition != null) {
                    Object actual = competition(ofCompetition).get("journeyActual");
                    journey = actual == null ? null : obj(actual).get("idJourney");
                }
                List<Object> matches = new ArrayList<>();
                for (Map<String, Object> m : journey == null ? List.<Map<String, Object>>of() : where("matches", "idJourney", journey)) {
                    matches.add(match(m));
                }
                return ok(matches);
            case "GET api/basic/userteam/standing/{}":
                return ranking(id, q);
            case "GET api/basic/userleague/competition/{}":
                List<Object> leagues = new ArrayList<>();
                for (Map<String, Object> l : where("leagues", "_competition", id)) {
                    if (Boolean.TRUE.equals(l.get("_joined")) || Boolean.TRUE.equals(l.get("isSponsor"))) {
                        leagues.add(leagueUser(l));
                    }
                }
                return ok(leagues);
            case "POST api/basic/league/{}/create":
                String code = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
                Map<String, Object> league = map("idLeague", (long) ++nextId, "name", b.get("name"), "maxTeam", 20L,
                        "maxUserTeam", 2L, "isPrivate", b.get("isPrivate"), "isSponsor", false,
                        "datetime", LocalDateTime.now().format(DATE), "changes", 3L, "initialAmount", 12000000L,
                        "code", code, "idUserLeague", (long) ++nextId, "idUser", String.valueOf(user.get("idUser")),
                        "_competition", (long) id, "_joined", true, "_members", new ArrayList<>());
                rows("leagues").add(league);
                return ok(leagueUser(league));
            case "POST api/basic/userleague/join/private":
                for (Object l : rows("leagues")) {
                    if (String.valueOf(b.get("code")).equalsIgnoreCase((String) obj(l).get("code"))) {
                        obj(l).put("_joined", true);
                        return ok(leagueUser(obj(l)));
                    }
                }
                return fail(400, "LG001", "No hay ninguna liga con ese código");
            case "PUT api/basic/userleague/exit":
                Map<String, Object> left = find("leagues", "idUserLeague", b.get("idUserLeague"));
                left.put("_joined", false);
                list(left.get("_members")).removeIf(t -> mine(find("userteams", "idUserTeam", t)));
                return NO_CONTENT;
            case "GET api/basic/userteam/competition/{}":
                return ok(userTeams(id));
            case "GET api/basic/userteam/{}":
                Map<String, Object> inLeague = find("leagues", "idLeague", id);
                return ok(userTeams(inLeague == null ? 0 : num(inLeague.get("_competition"))));
            case "PUT api/basic/userteam/import":
                List<Object> members = list(find("leagues", "idUserLeague", b.get("idUserLeague")).get("_members"));
                for (Object t : list(b.get("idUserTeams"))) {
                    if (!members.contains(t)) {
                        members.add(t);
                    }
                }
                return ok(true);
            case "POST api/basic/userteam/create":
                rows("userteams").add(map("idUserTeam", (long) ++nextId, "nameTeam", b.get("nameTeam"),
                        "idCompetition", b.get("idCompetition"), "amount", 12000000L, "isNew", true,
                        "_mine", true, "_players", new ArrayList<>()));
                return NO_CONTENT;
            case "GET api/basic/editionteam/{}":
                return ok(where("teams", "_competition", id));
            case "GET api/basic/team":
                return ok(rows("teams"));
            case "GET api/basic/journey/competition/{}":
                return ok(List.of(map("journeyList", where("journeys", "_competition", id))));
            default:
                return fail(404, "NOT_FOUND", "No existe " + method + " " + path);
        }
    }

    private Map<String, Object> tokens() {
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.add(access);
        refreshTokens.put(refresh, access);
        return map("access_token", access, "refresh_token", refresh);
    }

    private Object[] favouriteTeam(Object idTeam) {
        Map<String, Object> team = find("teams", "idTeam", idTeam);
        user.put("favoriteTeam", idTeam);
        user.put("favoriteTeamName", team == null ? null : team.get("fullName"));
        return ok(me());
    }

    private static List<Object> page(List<Object> rows, Map<String, String> q) {
        int from = (Integer.parseInt(q.getOrDefault("_page", "1")) - 1) * PAGE_SIZE;
        return new ArrayList<>(rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + PAGE_SIZE, rows.size())));
    }

    // endregion

    // region MODELS

    private Map<String, Object> me() {
        Map<String, Object> out = new LinkedHashMap<>(user);
        List<Object> competitions = new ArrayList<>();
        for (Object id : list(user.get("_competitions"))) {
            competitions.add(competition(find("competitions", "idCompetition", id)));
        }
        out.put("competitionList", competitions);
        return out;
    }

    private boolean mine(Map<String, Object> team) {
        return team != null && Boolean.TRUE.equals(team.get("_mine"));
    }

    private Map<String, Object> competition(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        for (Map<String, Object> j : where("journeys", "_competition", c.get("idCompetition"))) {
            int n = num(j.get("number")) - num(c.get("actualJourney"));
            if (n == 0 || n == 1) {
                out.put(n == 0 ? "journeyActual" : "journeyNext", j);
            }
        }
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> t : where("userteams", "idCompetition", c.get("idCompetition"))) {
            if (mine(t)) {
                names.add(t.get("nameTeam"));
            }
        }
        out.put("teams", names);
        return out;
    }

    private int competitionOf(Map<String, Object> player) {
        return num(find("teams", "idTeam", player.get("idTeam")).get("_competition"));
    }

    private Map<String, Object> match(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        Map<String, Object> local = find("teams", "idTeam", m.get("idLocalTeam"));
        Map<String, Object> visitor = find("teams", "idTeam", m.get("idVisitorTeam"));
        out.put("datetimeStart", find("journeys", "idJourney", m.get("idJourney")).get("datetimeStart"));
        out.put("shortNameLocal", local.get("shortName"));
        out.put("imageLocalNegative", local.get("logoNegative"));
        out.put("shortNameVisitor", visitor.get("shortName"));
        out.put("imageVisitorNegative", visitor.get("logoNegative"));
        return out;
    }

    /**
     * The market's Player: the data row with its team's name and logos, and, unless the data
     * gives them, stats per played journey (newest first) worked out from a seeded box score,
     * after an entry for the next journey that names the opponent.
     */
    private Map<String, Object> player(int idPlayer) {
        Map<String, Object> p = find("players", "idPlayer", idPlayer);
        Map<String, Object> team = find("teams", "idTeam", p.get("idTeam"));
        Map<String, Object> out = new LinkedHashMap<>(p);
        out.put("nameTeam", team.get("fullName"));
        out.put("imageTeam", team.get("logoNegative"));
        out.put("imageTeam1000", team.get("logoPositive"));
        out.put("photo2", p.get("photo"));
        if (p.containsKey("playerStats")) {
            return out;
        }
        int actual = num(find("competitions", "idCompetition", team.get("_competition")).get("actualJourney"));
        List<Object> stats = new ArrayList<>();
        Map<String, Object> next = null;
        double total = 0;
        for (Map<String, Object> j : where("journeys", "_competition", team.get("_competition"))) {
            int n = num(j.get("number"));
            Map<String, Object> m = null;
            for (Map<String, Object> candidate : where("matches", "idJourney", j.get("idJourney"))) {
                if (num(candidate.get("idLocalTeam")) == num(team.get("idTeam")) || num(candidate.get("idVisitorTeam")) == num(team.get("idTeam"))) {
                    m = candidate;
                }
            }
            boolean local = m != null && num(m.get("idLocalTeam")) == num(team.get("idTeam"));
            Map<String, Object> s = map("id", idPlayer * 100L + n, "idPlayer", idPlayer, "playerId", idPlayer,
                    "nameJourney", j.get("name"), "numberJourney", n, "idJourney", j.get("idJourney"), "isLocal", local);
            if (n == actual + 1) {
                Map<String, Object> opponent = m == null ? null : find("teams", "idTeam", m.get(local ? "idVisitorTeam" : "idLocalTeam"));
                s.put("teamNegative", opponent == null ? null : opponent.get("logoNegative"));
                next = s;
            } else if (n <= actual) {
                boolean win = false;
                if (m != null && m.get("result") != null) {
                    String[] score = ((String) m.get("result")).split("-");
                    win = Integer.parseInt(score[0]) > Integer.parseInt(score[1]) == local;
                }
                boxScore(s, new Random(idPlayer * 1000L + n), win, dbl(p.get("price")) * (1 - 0.04 * (actual - n)));
                total += dbl(s.get("pointsJourney"));
                stats.add(0, s);
            }
        }
        if (next != null) {
            stats.add(0, next);
        }
        double average = actual > 0 ? total / actual : 0;
        out.put("playerStats", stats);
        out.put("competitionAverage", round1(average));
        out.put("value", map("up15", round1(average * 1.3 + 2), "keep", round1(average), "down15", round1(average * 0.7)));
        return out;
    }

    /**
     * Fills a played journey's PlayerStats: each "points…" is what that line adds to the
     * valuation (missed shots, turnovers, fouls and blocks against subtract), and a win adds 20%.
     */
    private static void boxScore(Map<String, Object> s, Random r, boolean win, double price) {
        int t2 = r.nextInt(10), t2In = r.nextInt(t2 + 1), t3 = r.nextInt(7), t3In = r.nextInt(t3 + 1);
        int tl = r.nextInt(7), tlIn = r.nextInt(tl + 1);
        int[] lines = {r.nextInt(10), r.nextInt(7), r.nextInt(4), -r.nextInt(4), r.nextInt(3), -r.nextInt(2), -r.nextInt(5), r.nextInt(6)};
        String[] names = {"Rebounds", "Assists", "Steals", "Turnover", "Blocks", "BlocksAgainst", "Foul", "FoulReceived"};
        int points = 2 * t2In + 3 * t3In + tlIn;
        int valuation = points - (t2 - t2In) - (t3 - t3In) - (tl - tlIn);
        for (int k = 0; k < lines.length; k++) {
            s.put("value" + names[k], Math.abs(lines[k]));
            s.put("points" + names[k], lines[k]);
            valuation += lines[k];
        }
        double bonus = win && valuation > 0 ? round1(valuation * 0.2) : 0;
        s.putAll(map("valueTimePlayed", 300 + r.nextInt(1800), "pointsTimePlayed", 0, "valuePoints", points,
                "pointsPoints", points, "valueT2", t2In + "/" + t2, "pointsT2", t2In - t2, "valueT3", t3In + "/" + t3,
                "pointsT3", t3In - t3, "valueTL", tlIn + "/" + tl, "pointsTL", tlIn - tl, "bonusVictory", bonus,
                "pointsJourney", valuation + bonus, "playerPrice", (double) Math.round(price)));
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /**
     * A player's points in one journey, or in every played journey when number is 0.
     */
    private double points(Object idPlayer, int number) {
        double total = 0;
        for (Object s : list(player(num(idPlayer)).get("playerStats"))) {
            if ((number == 0 || num(obj(s).get("numberJourney")) == number) && obj(s).containsKey("pointsJourney")) {
                total += dbl(obj(s).get("pointsJourney"));
            }
        }
        return total;
    }

    private double teamPoints(Map<String, Object> team, int number) {
        double total = 0;
        for (Object id : list(team.get("_players"))) {
            total += points(id, number);
        }
        return round1(total);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> changes(Map<String, Object> team) {
        return (List<Map<String, Object>>) team.computeIfAbsent("_changes", k -> new ArrayList<>());
    }

    /**
     * The money left: the data's amount, plus what pending sales bring, minus pending signings.
     */
    private double amount(Map<String, Object> team) {
        double amount = dbl(team.get("amount"));
        for (Map<String, Object> c : changes(team)) {
            amount += dbl(find("players", "idPlayer", c.get("idPlayer")).get("price")) * (num(c.get("action")) == 1 ? 1 : -1);
        }
        return amount;
    }

    private Map<String, Object> squadPlayer(Object idPlayer, String status, Object change) {
        Map<String, Object> p = player(num(idPlayer));
        p.put("statusTeamSquad", status);
        p.put("idUserTeamPlayerChange", change);
        return p;
    }

    /**
     * The squad with this journey's pending changes: a sold player is an "empty" slot until a
     * signing fills it ("new"); signings into free slots come last.
     */
    private List<Object> squad(Map<String, Object> team) {
        List<Object> out = new ArrayList<>();
        for (Object id : list(team.get("_players"))) {
            Map<String, Object> sale = null;
            Map<String, Object> signing = null;
            for (Map<String, Object> c : changes(team)) {
                if (num(c.get("action")) == 1 && num(c.get("idPlayer")) == num(id)) {
                    sale = c;
                }
            }
            for (Map<String, Object> c : changes(team)) {
                if (sale != null && num(c.get("slot")) == num(sale.get("id"))) {
                    signing = c;
                }
            }
            if (signing != null) {
                out.add(squadPlayer(signing.get("idPlayer"), "new", signing.get("id")));
            } else {
                out.add(squadPlayer(id, sale == null ? "normal" : "empty", sale == null ? 0 : sale.get("id")));
            }
        }
        for (Map<String, Object> c : changes(team)) {
            if (num(c.get("action")) == 2 && num(c.get("slot")) == 0) {
                out.add(squadPlayer(c.get("idPlayer"), "new", c.get("id")));
            }
        }
        return out;
    }

    /**
     * The squad screen also gets an "empty" entry for each free place (2 bases, 4 aleros, 4
     * pivots), which is where its buy buttons are.
     */
    private static List<Object> padded(List<Object> squad) {
        List<Object> out = new ArrayList<>(squad);
        for (int[] place : SQUAD) {
            long taken = squad.stream().filter(p -> num(obj(p).get("position")) == place[0]).count();
            for (long k = taken; k < place[1]; k++) {
                out.add(map("position", place[0], "statusTeamSquad", "empty"));
            }
        }
        return out;
    }

    private Object[] change(Map<String, Object> b) {
        Map<String, Object> team = find("userteams", "idUserTeam", b.get("idUserTeam"));
        Map<String, Object> player = find("players", "idPlayer", b.get("idPlayer"));
        if (team == null || player == null) {
            return fail(400, "CHG001", "Equipo o jugador desconocido");
        }
        if (num(b.get("action")) == 2 && dbl(player.get("price")) > amount(team)) {
            return fail(400, "CHG002", "No tienes dinero suficiente para este fichaje");
        }
        int idPlayer = num(b.get("idPlayer"));
        if (num(b.get("action")) == 2 && (list(team.get("_players")).stream().anyMatch(id -> num(id) == idPlayer)
                || changes(team).stream().anyMatch(c -> num(c.get("action")) == 2 && num(c.get("idPlayer")) == idPlayer))) {
            return fail(400, "CHG003", "Este jugador ya está en tu equipo");
        }
        Map<String, Object> c = map("id", (long) ++nextId, "action", b.get("action"), "idPlayer", b.get("idPlayer"),
                "slot", b.getOrDefault("idUserTeamPlayerChange", 0L));
        changes(team).add(c);
        return ok(changeResponse(team, c));
    }

    private Map<String, Object> changeResponse(Map<String, Object> team, Map<String, Object> c) {
        return map("idUserTeam", team.get("idUserTeam"), "idUserTeamPlayerChange", c.getOrDefault("id", 0L),
                "amount", (long) amount(team), "action", c.getOrDefault("action", 0L),
                "idUserTeamPlayerChangeSell", c.getOrDefault("slot", 0L), "idPlayer", c.getOrDefault("idPlayer", 0L));
    }

    /**
     * The TeamPlayer as lists show it: the owner (the data user's own name and avatar for their
     * teams), the money left, the points of every played journey and the squad's value.
     */
    private Map<String, Object> userTeam(Map<String, Object> team) {
        Map<String, Object> out = new LinkedHashMap<>(team);
        if (mine(team)) {
            out.put("username", user.get("nameProfile"));
            out.put("userAvatar", user.get("urlAvatar"));
        }
        List<Object> squad = squad(team);
        double value = 0;
        for (Object p : squad) {
            value += dbl(obj(p).get("price"));
        }
        out.put("players", squad);
        out.put("amount", amount(team));
        out.put("brokerValor", value);
        out.put("totalPlayerPoints", teamPoints(team, 0));
        return out;
    }

    /**
     * Teams in ranking order, each with its position: by points (of one journey when given) or,
     * for category 2, by squad value.
     */
    private List<Map<String, Object>> ranked(List<Map<String, Object>> teams, int category, Integer journey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : teams) {
            Map<String, Object> row = userTeam(t);
            if (journey != null) {
                row.put("totalPlayerPoints", teamPoints(t, journey));
            }
            out.add(row);
        }
        String key = category == 2 ? "brokerValor" : "totalPlayerPoints";
        out.sort((x, y) -> Double.compare(dbl(y.get(key)), dbl(x.get(key))));
        for (int k = 0; k < out.size(); k++) {
            out.get(k).put("position", k + 1);
        }
        return out;
    }

    private List<Object> userTeams(int idCompetition) {
        List<Map<String, Object>> all = where("userteams", "idCompetition", idCompetition == 0 ? null : idCompetition);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : ranked(all, 1, null)) {
            if (mine(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * One RankingResponse: the data user's teams in "user" and a page of every team in "all"
     * (an empty "all" past the end). idLeague keeps the league's teams only.
     */
    private Object[] ranking(int idCompetition, Map<String, String> q) {
        List<Map<String, Object>> teams = where("userteams", "idCompetition", idCompetition);
        if (q.containsKey("idLeague")) {
            List<Object> members = list(find("leagues", "idLeague", Integer.parseInt(q.get("idLeague"))).get("_members"));
            teams.removeIf(t -> !members.contains((long) num(t.get("idUserTeam"))));
        }
        boolean byJourney = "2".equals(q.get("type")) && q.containsKey("numJourney");
        List<Map<String, Object>> rows = ranked(teams, Integer.parseInt(q.getOrDefault("category", "1")),
                byJourney ? Integer.valueOf(q.get("numJourney")) : null);
        List<Object> mineRows = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            row.remove("players");
            if (mine(row)) {
                mineRows.add(row);
            }
        }
        return ok(List.of(map("user", mineRows, "all", page(new ArrayList<>(rows), q))));
    }

    /**
     * The LeagueUser of a league: up to two other managers, how many more there are, the data
     * user's teams in it and the best place among them.
     */
    private Map<String, Object> leagueUser(Map<String, Object> league) {
        List<Map<String, Object>> teams = where("userteams", "idUserTeam", null);
        teams.removeIf(t -> !list(league.get("_members")).contains((long) num(t.get("idUserTeam"))));
        List<Object> users = new ArrayList<>();
        List<Object> names = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        int best = 0;
        for (Map<String, Object> t : ranked(teams, 1, null)) {
            if (mine(t)) {
                names.add(t.get("nameTeam"));
                best = best == 0 ? num(t.get("position")) : best;
            } else if (seen.add(t.get("username"))) {
                users.add(map("nameProfile", t.get("username"), "urlAvatar", t.get("userAvatar")));
            }
        }
        return map("league", league, "idUserLeague", league.get("idUserLeague"), "idUser", String.valueOf(user.get("idUser")),
                "leagueIdCompetition", league.get("_competition"), "totalTeams", teams.size(),
                "users", users.subList(0, Math.min(2, users.size())), "usersLeft", Math.max(0, users.size() - 2),
                "teamPosition", best, "teams", names, "isUserJoined", league.get("_joined"));
    }

    /**
     * One TeamPoints per played journey: the squad with each player's points, the total, and
     * the journey's standings among the competition's teams.
     */
    private List<Object> teamPoints(Map<String, Object> team) {
        List<Object> out = new ArrayList<>();
        int actual = num(find("competitions", "idCompetition", team.get("idCompetition")).get("actualJourney"));
        for (int n = 1; n <= actual; n++) {
            List<Object> players = new ArrayList<>();
            for (Object id : list(team.get("_players"))) {
                Map<String, Object> p = player(num(id));
                p.put("journeyPoints", points(id, n));
                p.remove("playerStats");
                players.add(p);
            }
            List<Object> standing = new ArrayList<>();
            for (Map<String, Object> row : ranked(where("userteams", "idCompetition", team.get("idCompetition")), 1, n)) {
                standing.add(map("position", row.get("position"), "nameTeam", row.get("nameTeam"), "points", row.get("totalPlayerPoints")));
            }
            out.add(map("number", n, "playerList", players, "standing", standing, "totalStats", map("totalPoints", teamPoints(team, n))));
        }
        return out;
    }

    // endregion

    // region HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code;
        Object body;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            Object[] reply;
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, query, raw, ex.getRequestHeaders().getFirst("Authorization"));
            }
            code = (Integer) reply[0];
            body = reply[1];
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = errors("SRV001", String.valueOf(e));
        }
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
        } else {
            byte[] out = Json.write(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // A pair with no "=" (as in "?flag") or with an empty name is dropped, where
                // standard form decoding keeps the name with an empty value. A repeated name keeps
                // only its last value, since each put replaces the earlier one.
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static Object[] ok(Object body) {
        return new Object[]{200, body};
    }

    private static Object[] fail(int code, String errorCode, String message) {
        return new Object[]{code, errors(errorCode, message)};
    }

    private static List<Object> errors(String code, String message) {
        return List.of(map("code", code, "message", message));
    }

    // endregion

    // region JSON helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static int num(Object o) {
        return o == null ? 0 : ((Number) o).intValue();
    }

    static double dbl(Object o) {
        return o == null ? 0 : ((Number) o).doubleValue();
    }

    /**
     * A minimal JSON reader (objects, arrays, strings, numbers, booleans, null) and writer.
     * Integral numbers read as Long, others as Double. Keys starting with "_" are the stand-in's
     * own bookkeeping and are not written out.
     */
    static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object read() {
            Object value = value();
            if (next() != 0) {
                throw new IllegalArgumentException("JSON goes on at " + i);
            }
            return value;
        }

        /**
         * The next character that is not blank, without taking it; 0 at the end.
         */
        private char next() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i < s.length() ? s.charAt(i) : 0;
        }

        private Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                while (next() != (c == '{' ? '}' : ']')) {
                    if (c == '{') {
                        String key = string();
                        // The character after a key is skipped without checking that it is a
                        // colon, so {"a"=1} reads like {"a":1}; standard JSON accepts only ':'
                        // there and a strict parser rejects anything else.
                        next();
                        i++;
                        m.put(key, value());
                    } else {
                        l.add(value());
                    }
                    // A comma is taken only when one is there, so a missing comma ([1 2]) and a
                    // trailing comma ([1,2,]) both read as [1,2], in arrays and objects alike;
                    // standard JSON rejects both.
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                return c == '{' ? m : l;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            // Any run of sign, digit, dot and exponent characters is taken as a number, so forms
            // standard JSON forbids are accepted: "007" reads as the Long 7 and "+5" (not matching
            // the integer pattern) as the Double 5.0.
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    int k = "nrtbf".indexOf(c);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (k >= 0) {
                        c = "\n\r\t\b\f".charAt(k);
                    }
                }
                b.append(c);
            }
            i++;
            return b.toString();
        }

        static String write(Object o) {
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder();
                for (Map.Entry<String, Object> e : obj(o).entrySet()) {
                    if (!e.getKey().startsWith("_")) {
                        b.append(b.length() > 0 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                    }
                }
                return "{" + b + "}";
            }
            if (o instanceof List) {
                StringBuilder b = new StringBuilder();
                for (Object item : list(o)) {
                    b.append(b.length() > 0 ? "," : "").append(write(item));
                }
                return "[" + b + "]";
            }
            if (o instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) o).toCharArray()) {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return b.append('"').toString();
            }
            if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) {
                return String.valueOf(((Double) o).longValue());
            }
            // A Double that is NaN or infinite comes out as NaN or Infinity, which standard JSON
            // has no form for.
            return String.valueOf(o);
        }
    }

    // endregion
}
