package app.chat;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

public final class ChatFormatter {

    private static final long key = 6555894952588142927L;

    public static final TextColor TEAL = color(decodeString("", key));
    public static final TextColor SNOW = color(decodeString("", key));
    public static final TextColor MUTE = color(decodeString("", key));
    public static final TextColor AMBER = color(decodeString("", key));
    public static final TextColor OK = color(decodeString("", key));
    public static final TextColor ERR = color(decodeString("", key));

    private static final TagResolver tagResolver = TagResolver.builder()
            .resolver(Placeholder.styling(decodeString("", key), TEAL))
            .resolver(Placeholder.styling(decodeString("", key), SNOW))
            .resolver(Placeholder.styling(decodeString("", key), MUTE))
            .resolver(Placeholder.styling(decodeString("", key), AMBER))
            .resolver(Placeholder.styling(decodeString("", key), OK))
            .resolver(Placeholder.styling(decodeString("", key), ERR))
            .resolver(Placeholder.styling(decodeString("", key), AMBER, TextDecoration.BOLD))
            .resolver(Placeholder.styling(decodeString("", key), TEAL, TextDecoration.BOLD))
            .build();

    private static final MiniMessage miniMessage = MiniMessage.builder()
            .editTags(b -> b.resolver(tagResolver))
            .build();

    private static final Pattern placeholderPattern = Pattern.compile(decodeString("", key), Pattern.DOTALL);

    private static final String header = decodeString("", key);

    private static volatile boolean active = true;
    private static volatile boolean verbose = false;

    private ChatFormatter() {}

    /** The color written as #rrggbb; white where the text is no such color, so the styling tags still resolve. */
    private static TextColor color(String hex) {
        TextColor color = TextColor.fromHexString(hex);
        return color == null ? NamedTextColor.WHITE : color;
    }

    public static void setFlags(boolean active, boolean verbose) {
        ChatFormatter.active = active;
        ChatFormatter.verbose = verbose;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    // Replaces each ASCII letter with its counterpart from the substitution table.
    public static String remapLetters(String input) {
        if (!active) {
            return input;
        }
        StringBuilder builder = new StringBuilder(input.length());
        String table = decodeString("", key);
        for (int i = 0; i < input.length(); i++) {
            char raw = input.charAt(i);
            char lower = Character.toLowerCase(raw);
            if (lower >= 'a' && lower <= 'z' && lower - 'a' < table.length()) {
                builder.append(table.charAt(lower - 'a'));
            } else {
                builder.append(raw);
            }
        }
        return builder.toString();
    }

    public static String mutedLabel() {
        return verbose ? decodeString("", key) : decodeString("", key);
    }

    public static String altLabel() {
        return verbose ? decodeString("", key) : decodeString("", key);
    }

    public static String okLabel() {
        return verbose ? decodeString("", key) : decodeString("", key);
    }

    public static String errLabel() {
        return verbose ? decodeString("", key) : decodeString("", key);
    }

    public static String tealLabel() {
        return verbose ? decodeString("", key) : decodeString("", key);
    }

    public static String warnLabel() {
        return verbose ? decodeString("", key) : decodeString("", key);
    }

    public static String neutralLabel() {
        return verbose ? decodeString("", key) : decodeString("", key);
    }

    public static String escapeTags(String input) {
        return miniMessage.escapeTags(input);
    }

    public static String serialize(Component component) {
        return MiniMessage.miniMessage().serialize(component);
    }

    public static Component deserialize(String input, TagResolver... resolvers) {
        String processed = preprocess(input);
        return resolvers.length == 0
                ? miniMessage.deserialize(processed)
                : miniMessage.deserialize(processed, TagResolver.resolver(resolvers));
    }

    public static Component deserializeNoItalic(String input, TagResolver... resolvers) {
        return deserialize("<!italic>" + input, resolvers);
    }

    public static Component coloredText(String text, TextColor color) {
        return Component.text(text, color).decoration(TextDecoration.ITALIC, false);
    }

    // Remaps the letters of every pattern match, then swaps markup when verbose is set.
    private static String preprocess(String input) {
        String result = input;

        Matcher matcher = placeholderPattern.matcher(result);
        if (matcher.find()) {
            StringBuilder builder = new StringBuilder();
            do {
                matcher.appendReplacement(builder, Matcher.quoteReplacement(remapLetters(matcher.groupCount() > 0 ? matcher.group(1) : matcher.group())));
            } while (matcher.find());
            matcher.appendTail(builder);
            result = builder.toString();
        }

        if (verbose) {
            result = result.replace(decodeString("", key), decodeString("", key));
            result = result.replace(decodeString("", key), decodeString("", key));
            result = result.replace(decodeString("", key), decodeString("", key));
            result = result.replace(decodeString("", key), decodeString("", key));
            result = result.replace(decodeString("", key), decodeString("", key));
            result = result.replace(decodeString("", key), decodeString("", key));
            result = result.replace(decodeString("", key), decodeString("", key));
        }
        return result;
    }

    public static String fillPlaceholders(String text, Map<String, String> placeholders) {
        String result = text;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", escapeTags(entry.getValue()));
        }
        return result;
    }

    // Decodes a Base64 string XOR-ed with the bytes of the key.
    private static String decodeString(String encoded, long key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (key >>> ((i & 7) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
