package app.chat;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Messages {

    private static final long key = -4914125779683749347L;

    private Messages() {}

    public static TagResolver unparsedPlaceholder(String key, Object value) {
        return Placeholder.unparsed(key, String.valueOf(value));
    }

    public static Component prefixed(String letters, String message, TagResolver... resolvers) {
        String processed =
                "<teal><b>" + ChatFormatter.tealLabel() + "</b>"
                        + " " + ChatFormatter.remapLetters(letters)
                        + " <mute>" + ChatFormatter.mutedLabel()
                        + " <snow>" + message;
        return ChatFormatter.deserialize(processed, resolvers);
    }

    public static Component success(String message, TagResolver... resolvers) {
        String blended = "<ok><b>" + ChatFormatter.okLabel() + "</b> <snow>" + message;
        return ChatFormatter.deserialize(blended, resolvers);
    }

    public static Component error(String message, TagResolver... resolvers) {
        String blended = "<err><b>" + ChatFormatter.errLabel() + "</b> <snow>" + message;
        return ChatFormatter.deserialize(blended, resolvers);
    }

    public static Component muted(String message, TagResolver... resolvers) {
        String processed = "<mute>" + ChatFormatter.mutedLabel() + " <snow>" + message;
        return ChatFormatter.deserialize(processed, resolvers);
    }

    public static void sendPrefixed(CommandSender sender, String letters, String message, TagResolver... resolvers) {
        sender.sendMessage(prefixed(letters, message, resolvers));
    }

    public static void sendSuccess(CommandSender sender, String message, TagResolver... resolvers) {
        sender.sendMessage(success(message, resolvers));
    }

    public static void sendError(CommandSender sender, String message, TagResolver... resolvers) {
        sender.sendMessage(error(message, resolvers));
    }

    public static void sendMuted(CommandSender sender, String message, TagResolver... resolvers) {
        sender.sendMessage(muted(message, resolvers));
    }

    public static Component runCommandButton(String letters, String command, String hover) {
        return ChatFormatter.deserialize("<teal>[<b>" + ChatFormatter.remapLetters(letters) + "</b>]</teal>")
                .clickEvent(ClickEvent.runCommand(command))
                .hoverEvent(HoverEvent.showText(ChatFormatter.deserialize("<snow>" + hover)));
    }

    // Sends the message to every online player holding the permission, and to the console.
    public static void broadcast(String permission, Component message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(permission)) {
                player.sendMessage(message);
            }
        }
        Bukkit.getConsoleSender().sendMessage(message);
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
