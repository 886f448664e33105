package app.prompt;

import app.arena.command.ValidationException;
import app.chat.ChatFormatter;
import app.chat.Messages;
import app.queue.notify.Sounds;

import dratetro.core.DrateTroPlugin;
import dratetro.core.ThreadScheduler;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * 운영진 채팅 입력 인터셉트 매니저 + 매개변수 폼 빌더.
 *
 *   ask(): 다이얼로그 우선 (입력 필드 + 확인/취소). 미지원 환경이면 채팅 폴백.
 *   confirm(): 확인 다이얼로그.
 *   form(): 여러 항목을 한 화면에서 입력. 다이얼로그 불가 시 항목마다 ask 연쇄.
 *   multiSelect(): 카테고리별 체크박스 페이지 (다이얼로그 전용).
 *   같은 플레이어에 두 번째 요청이 들어오면 첫 번째 취소(마지막 요청 유지).
 */
public final class PromptManager implements Listener {

    /**
     * 텍스트 검증기 — 빈 값 거부, 최대 maxLength 자.
     */
    public static Check text(int maxLength) {
        return s -> s.isEmpty() ? decode("", KEY)
                : (s.length() > maxLength ? "" + maxLength + "" : null);
    }

    private static final long promptTimeoutTicks = 20L * 60; // 1분
    private final DrateTroPlugin plugin;
    private final Map<UUID, Prompt> prompts = new ConcurrentHashMap<>();
    /** 다이얼로그 API 지원 여부 — 클래스 로딩 시 한 번 탐지. */
    private static final boolean dialogs = detect();
    /** multiSelect 한 페이지의 항목 수. */
    private static final int PAGE_SIZE = 14;
    private static final long KEY = -2439368671656875953L;

    /** ask 용 값 검증기. 성공 시 null, 실패 시 재입력 안내 문구를 반환. */
    @FunctionalInterface
    public interface Check {
        String validate(String value);
    }

    public PromptManager(DrateTroPlugin plugin) {
        this.plugin = plugin;
    }

    /** 해당 플레이어에게 활성 입력 요청이 있는지. */
    public boolean active(Player player) {
        return prompts.containsKey(player.getUniqueId());
    }

    /** 이 플레이어에게 입력 요청을 건다 (기존 요청은 조용히 취소 — 마지막 요청 유지). */
    public void ask(Player player, String label, String current, String hint, Check check,
                      Consumer<String> onSubmit, Runnable onCancel) {
        UUID id = player.getUniqueId();
        cancelQuietly(id);
        Prompt prompt = new Prompt(label, hint, check, onSubmit, onCancel);
        prompt.currentValue = current;
        prompts.put(id, prompt);
        plugin.sched().closeInventory(player);
        armTimeout(id, prompt);
        if (showDialog(player, prompt, null)) return; // 다이얼로그로 완료
        // 채팅 폴백 (다이얼로그 미지원 서버)
        player.sendMessage(Messages.prefixed(decode("", KEY), decode("", KEY),
                Messages.unparsedPlaceholder(decode("", KEY), label)));
        if (current != null && !current.isEmpty()) {
            player.sendMessage(Messages.muted(decode("", KEY), Messages.unparsedPlaceholder(decode("", KEY), current)));
        }
        player.sendMessage(Messages.muted(decode("", KEY), Messages.unparsedPlaceholder(decode("", KEY), hint))
                .append(Component.text(decode("", KEY)))
                .append(Messages.runCommandButton(decode("", KEY), decode("", KEY), decode("", KEY))));
    }

    // ── 다이얼로그 ─────────────────────────────────────────────────────────────

    private static boolean detect() {
        try {
            Class.forName(decode("", KEY));
            Class.forName(decode("", KEY));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** 다이얼로그 전송 성공 여부. 설정 비활성 또는 다이얼로그 미지원이면 false → 채팅 폴백. */
    private boolean showDialog(Player player, Prompt prompt, String error) {
        if (!dialogs || !plugin.settings().getBoolean(decode("", KEY))) return false;
        UUID id = player.getUniqueId();
        try {
            DialogForms.showTextInputDialog(player, prompt.label, prompt.currentValue, prompt.hint, error,
                    400,
                    value -> plugin.sched().runNowOrLater(() -> handle(id, value.trim())),
                    // 닫힘(ESC): 아직 같은 요청이면 취소
                    () -> plugin.sched().runNowOrLater(() -> {
                        Player p = Bukkit.getPlayer(id);
                        if (p != null && prompts.get(id) == prompt) cancel(p); // 그사이 다른 요청으로 바뀌었으면 건드리지 않음
                    }));
            prompt.dialog = true;
            return true;
        } catch (Throwable t) {
            plugin.getLogger().warning("" + t);
            prompt.dialog = false;
            return false;
        }
    }

    private void armTimeout(UUID id, Prompt prompt) {
        if (prompt.timeout != null) prompt.timeout.cancel();
        prompt.timeout = plugin.sched().runLater(promptTimeoutTicks, () -> {
            if (prompts.get(id) != prompt) return;
            prompts.remove(id);
            Player player = Bukkit.getPlayer(id);
            if (player != null) {
                Messages.sendError(player, decode("", KEY));
                prompt.end.run();
            }
        });
    }

    /** 플레이어의 입력 요청을 취소한다 (onCancel 실행). 취소할 요청이 없으면 false. */
    public boolean cancel(Player player) {
        Prompt prompt = prompts.remove(player.getUniqueId());
        if (prompt == null) return false;
        if (prompt.timeout != null) prompt.timeout.cancel();
        Messages.sendMuted(player, decode("", KEY));
        prompt.end.run();
        return true;
    }

    /**
     * 조용히 취소 (onCancel 미실행) — 새 요청 교체·퇴장 정리 전용.
     */
    private void cancelQuietly(UUID id) {
        Prompt prompt = prompts.remove(id);
        if (prompt != null && prompt.timeout != null) prompt.timeout.cancel();
    }

    public void cancelAll() {
        for (Prompt prompt : prompts.values()) {
            if (prompt.timeout != null) prompt.timeout.cancel();
        }
        prompts.clear();
    }

    // 입력 인터셉트 (LOWEST — 다른 채팅 처리보다 먼저 받음)

    // AsyncChatEvent 로 채팅 입력을 가로챈다 (요청 없거나 다이얼로그 모드면 통과).

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncChatEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        Prompt prompt = prompts.get(id);
        if (prompt == null || prompt.dialog) return;
        event.setCancelled(true); // 요청 중인 메시지는 다른 채팅으로 새지 않게
        String raw = PlainTextComponentSerializer.plainText().serialize(event.originalMessage()).trim();
        // 응답 처리는 메인 스레드에서 — 여기는 비동기 챗스레드
        plugin.sched().runNowOrLater(() -> handle(id, raw));
    }

    private void handle(UUID id, String raw) {
        Prompt prompt = prompts.get(id);
        Player player = Bukkit.getPlayer(id);
        if (prompt == null || player == null) return;
        // 채팅 폴백: 취소 단어 입력이면 취소. 다이얼로그는 버튼/ESC 로 취소
        if (!prompt.dialog && (raw.equalsIgnoreCase(decode("", KEY)) || raw.equalsIgnoreCase(decode("", KEY)))) {
            cancel(player);
            return;
        }
        // 입력 형식 검증 — 실패하면 채팅 폴백은 같은 요청을 유지해 재프롬프트(다이얼로그는 오류칸으로 재요청)
        String rejection = prompt.check.validate(raw);
        if (rejection != null) {
            plugin.sfx().play(player, Sounds.Cue.INVALID);
            armTimeout(id, prompt);
            if (prompt.dialog && showDialog(player, prompt, rejection)) return; // 다이얼로그 재오픈
            Messages.sendError(player, decode("", KEY),
                    Messages.unparsedPlaceholder(decode("", KEY), rejection));
            return;
        }
        prompts.remove(id);
        if (prompt.timeout != null) prompt.timeout.cancel();
        try {
            prompt.accept.accept(raw);
        } catch (ValidationException e) {
            plugin.fail(player, e);
        } finally {
            prompt.end.run(); // 성공/거부 모두 종료
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        cancelQuietly(event.getPlayer().getUniqueId());
    }

    private static final class Prompt {
        final Check check;
        final Consumer<String> accept;
        final Runnable end;
        final String label;
        final String hint;
        ThreadScheduler.Task timeout;
        String currentValue; // 다이얼로그 등에서 쓰는 현재값 (선택)
        boolean dialog;

        Prompt(String label, String hint, Check check, Consumer<String> accept, Runnable end) {
            this.label = label;
            this.hint = hint;
            this.check = check;
            this.accept = accept;
            this.end = end;
        }
    }

    // 폼 — 여러 항목을 한 화면에서 설정 (다이얼로그 사용 가능 시).

    /** 폼 항목 1개 설명. key는 폼 콜백 맵의 식별자. */
    public record Field(String key, String label, String initial, boolean bool, int maxLength, Check check,
                        List<String> options) {
        private static final long KEY = -4708194005918316141L;

        /** 텍스트/숫자 입력칸 (maxLength 자 이하). */
        public static Field text(String key, String label, String current, int maxLength, Check check) {
            return new Field(key, label, current == null ? "" : current, false, maxLength, check, List.of());
        }

        /** 예/아니오 토글. */
        public static Field bool(String key, String label, boolean current) {
            return new Field(key, label, String.valueOf(current), true, 5, null, List.of());
        }

        /** min~max 범위 정수 입력. */
        public static Field number(String key, String label, int current, int min, int max) {
            return new Field(key, label, String.valueOf(current), false, 12,
                    PromptManager.integer(min, max), List.of());
        }

        /** 선택 목록. options 는 값 집합 — 매칭 실패 시 제출 거절. */
        public static Field choice(String key, String label, String current, List<String> options) {
            Check choiceCheck = s -> options.stream().anyMatch(o -> o.equalsIgnoreCase(s))
                    ? null
                    : "" + String.join(decode("", KEY), options) + "";
            return new Field(key, label, current, false, 64, choiceCheck, options);
        }

        public boolean isChoice() {
            return !options.isEmpty();
        }

        /** Base64 + XOR 로 감춘 문자열을 푼다. */
        private static String decode(String s, long key) {
            byte[] bytes = Base64.getDecoder().decode(s);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * 폼 표시. 다이얼로그를 쓸 수 있으면 폼 다이얼로그, 아니면 항목마다 ask 연쇄.
     */
    public void form(Player player, String title, String applyVerb, List<Field> fields,
                     Consumer<Map<String, String>> onSubmit, Runnable onCancel) {
        UUID id = player.getUniqueId();
        cancelQuietly(id);
        plugin.sched().closeInventory(player);
        if (dialogs && plugin.settings().getBoolean(decode("", KEY))) {
            if (showForm(player, title, applyVerb, fields, null, onSubmit, onCancel)) return;
        }
        // 채팅 폴백
        chatForm(player, title, fields, 0, new LinkedHashMap<>(), onSubmit, onCancel);
    }

    private boolean showForm(Player player, String title, String applyVerb, List<Field> fields, String error,
                             Consumer<Map<String, String>> onSubmit, Runnable onCancel) {
        UUID id = player.getUniqueId();
        try {
            DialogForms.showFormDialog(player, title, applyVerb, error, fields, values -> {
                plugin.sched().runNowOrLater(() -> {
                    Player p = Bukkit.getPlayer(id);
                    if (p == null) return;
                    // 토글이 아닌 항목 제출 검증 — 첫 실패 항목에서 폼을 다시 연다
                    for (Field f : fields) {
                        String rejection = (!f.bool() && f.check() != null)
                                ? f.check().validate(values.get(f.key()).trim()) : null;
                        if (rejection != null) {
                            plugin.sfx().play(p, Sounds.Cue.INVALID);
                            // 재요청: 사용자 값을 각 필드의 initial 로 옮겨 다시 표시 + 오류칸에 사유
                            List<Field> refill = new ArrayList<>();
                            for (Field x : fields)
                                refill.add(new Field(x.key() ,x.label() ,values.get(x.key())
                                ,x.bool() ,x.maxLength() ,x.check() ,x.options()));
                            if (!showForm(p, title, applyVerb, refill,
                                    f.label() + "" + rejection, onSubmit, onCancel)) {
                                onCancel.run();
                            }
                            return;
                        }
                    }
                    try {
                        onSubmit.accept(values);
                    } catch (ValidationException e) {
                        plugin.fail(p, e);
                    } finally {
                        onCancel.run(); // 성공/실패 모두 종료 처리
                    }
                });
            }, () -> plugin.sched().runNowOrLater(() -> {
                Player p = Bukkit.getPlayer(id);
                if (p != null) {
                    Messages.sendMuted(p, decode("", KEY));
                    onCancel.run(); // 폼 닫힘 — 종료 처리
                }
            }));
            return true;
        } catch (Throwable t) {
            plugin.getLogger().warning("" + t);
            return false;
        }
    }

    /** 채팅으로 항목을 하나씩 묻는다. 모두 답하면 onSubmit, 중간에 취소되면 onCancel. */
    private void chatForm(Player player, String title, List<Field> fields, int i,
                            Map<String, String> values, Consumer<Map<String, String>> onSubmit, Runnable onCancel) {
        if (i >= fields.size()) {
            try {
                onSubmit.accept(values);
            } catch (ValidationException e) {
                plugin.fail(player, e);
            } finally {
                onCancel.run(); // 성공/실패 모두 종료 처리
            }
            return;
        }
        Field f = fields.get(i);
        boolean[] answered = {false};
        String label = title + "" + (i + 1) + "" + fields.size() + "" + f.label();
        Check fc = f.bool() ? s -> (s.matches(decode("", KEY)) ? null : decode("", KEY)) : (f.check()!=null)?f.check():s->null;
        ask(player, label, f.bool() ? (decode("", KEY).equals(f.initial()) ? decode("", KEY) : decode("", KEY)) : f.initial()
                , f.bool() ? decode("", KEY) : "" + f.label(), fc
                , value -> {
            answered[0] = true;
            values.put(f.key(), (f.bool()) ? String.valueOf(value.matches(decode("", KEY))) : value);
        }, () -> {
            if (answered[0]) chatForm(player, title, fields, i + 1, values, onSubmit, onCancel);
            else onCancel.run();
        });
    }

    // confirm — 확인 다이얼로그

    /** 확인 다이얼로그 표시. 불가능하면 false → 호출 측이 인라인 확인 텍스트로 폴백. */
    public boolean confirm(Player player, String title, List<String> body,
                             String confirmLabel, Runnable onConfirm, Runnable onCancel) {
        if (!dialogs || !plugin.settings().getBoolean(decode("", KEY))) return false;
        UUID id = player.getUniqueId();
        try {
            plugin.sched().closeInventory(player);
            DialogForms.showConfirmDialog(player, title, body, confirmLabel, () -> plugin.sched().runNowOrLater(() -> {
                Player p = Bukkit.getPlayer(id);
                if (p == null) return;
                try {
                    onConfirm.run();
                } catch (ValidationException e) {
                    plugin.fail(p, e);
                }
            }), () -> plugin.sched().runNowOrLater(() -> {
                Player p = Bukkit.getPlayer(id);
                if (p != null) onCancel.run();
            }));
            return true;
        } catch (Throwable t) {
            plugin.getLogger().warning("" + t);
            return false;
        }
    }

    /** 다이얼로그 사용 가능 여부. */
    public boolean dialogsAvailable() {
        return dialogs && plugin.settings().getBoolean(decode("", KEY));
    }

    // 키 선택 — 복수선택(체크박스) + 카테고리 목록 (다이얼로그 전용)

    /** 키 선택 항목: value 는 저장키, label 은 표시명, category 는 그룹. */
    public record Option(String value, String label, String category) {
    }

    /**
     * 복수선택 그리드 — 다이얼로그 사용 가능할 때만 (아니면 false 반환).
     * 카테고리 목록 → 카테고리를 고르면 해당 카테고리의 체크박스 페이지.
     * 변경은 onApply 로 즉시 적용된다.
     */
    public boolean multiSelect(Player player, String title,
                               List<Option> options, Set<String> selected,
                               List<String> categoryOrder, Consumer<Set<String>> onApply, Runnable onCancel) {
        if (!dialogs || !plugin.settings().getBoolean(decode("", KEY))) return false;
        Map<String, List<Option>> groups = new LinkedHashMap<>();
        for (String c : categoryOrder) groups.put(c, new ArrayList<>());
        for (Option o : options) groups.computeIfAbsent(o.category(), q -> new ArrayList<>()).add(o);
        groups.values().removeIf(List::isEmpty);
        try {
            plugin.sched().closeInventory(player);
            selectCategories(player, title, groups, selected, onApply, onCancel);
            return true;
        } catch (Throwable t) {
            plugin.getLogger().warning("" + t);
            return false;
        }
    }

    private void selectCategories(Player player, String title,
                                  Map<String, List<Option>> groups, Set<String> selected,
                                  Consumer<Set<String>> onApply, Runnable onCancel) {
        UUID id = player.getUniqueId();
        Map<String, Integer> have = new LinkedHashMap<>();
        Map<String, Integer> all = new LinkedHashMap<>();
        for (var e : groups.entrySet()) {
            all.put(e.getKey(), e.getValue().size());
            have.put(e.getKey(), (int) e.getValue().stream().filter(o -> selected.contains(o.value())).count());
        }
        PageDialogs.showOptionList(player, title, new ArrayList<>(groups.keySet()),
                have, all,
                cat -> plugin.sched().runNowOrLater(() -> {
                    Player p = Bukkit.getPlayer(id);
                    if (p != null) selectPage(p, title, groups, cat, 0, selected, onApply, onCancel);
                }),
                () -> plugin.sched().runNowOrLater(() -> {
                    Player p = Bukkit.getPlayer(id);
                    if (p != null) onCancel.run();
                }));
    }

    private void selectPage(Player player, String title,
                            Map<String, List<Option>> groups, String cat, int page, Set<String> selected,
                            Consumer<Set<String>> onApply, Runnable onCancel) {
        UUID id = player.getUniqueId();
        List<Option> entries = groups.get(cat);
        int totalPages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int p = Math.max(0, Math.min(page, totalPages - 1));
        List<Option> pageEntries = entries.subList(p * PAGE_SIZE, Math.min(entries.size(), (p + 1) * PAGE_SIZE));
        // 체크 상태를 저장한 뒤 다음 화면으로 이동
        Function<Runnable, PageDialogs.PageAction> persist = after -> value ->
                plugin.sched().runNowOrLater(() -> {
                    for (int i = 0; i < pageEntries.size(); i++) {
                        String opt = pageEntries.get(i).value();
                        if (Boolean.TRUE.equals(value.get("" + i))) selected.add(opt);
                        else selected.remove(opt);
                    }
                    onApply.accept(selected);
                    if (Bukkit.getPlayer(id) != null) after.run();
                });
        // 전체선택/전체해제 — 현재 페이지 항목 모두 켜거나 끔
        BiFunction<Boolean, Runnable, PageDialogs.PageAction> setAll = (toAll, after) -> value ->
                plugin.sched().runNowOrLater(() -> {
                    for (Option o : pageEntries) {
                        if (toAll) selected.add(o.value());
                        else selected.remove(o.value());
                    }
                    onApply.accept(selected);
                    if (Bukkit.getPlayer(id) != null) after.run();
                });
        Runnable redraw = () -> selectPage(Bukkit.getPlayer(id), title, groups, cat, p, selected, onApply, onCancel);
        try {
            PageDialogs.showPagedToggles(player, title,
                    cat, p, totalPages, pageEntries, selected,
                    persist.apply(() -> selectPage(Bukkit.getPlayer(id), title, groups, cat, p - 1, selected, onApply, onCancel)),
                    persist.apply(() -> selectPage(Bukkit.getPlayer(id), title, groups, cat, p + 1, selected, onApply, onCancel)),
                    setAll.apply(true, redraw),
                    setAll.apply(false, redraw),
                    persist.apply(() -> selectCategories(Bukkit.getPlayer(id), title, groups, selected, onApply, onCancel)),
                    persist.apply(onCancel));
        } catch (Throwable t) {
            plugin.getLogger().warning("" + t);
            onCancel.run();
        }
    }

    /** 정수 범위 검증기. */
    public static Check integer(int min, int max) {
        return s -> {
            try {
                int n = Integer.parseInt(s);
                return (n < min || n > max) ? "" + min + "" + max + "" : null;
            } catch (NumberFormatException e) {
                return "" + min + "" + max + "";
            }
        };
    }

    /** 태그 문자를 이스케이프한다. */
    public static String esc(String text) {
        return ChatFormatter.escapeTags(text);
    }

    /** Base64 + XOR 로 감춘 문자열을 푼다. */
    private static String decode(String s, long key) {
        byte[] bytes = Base64.getDecoder().decode(s);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (int) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
