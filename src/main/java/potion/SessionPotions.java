/*
 * Applies potion effects from settings lists according to a player's place in the current queue
 * session. Effects are parsed on the calling thread. They are then applied on the player's entity
 * scheduler, which first removes the types the last call recorded in the player's persistent data
 * and then records the new ones. Grace effects are added after a delay and are never recorded, so
 * clearing leaves them to expire.
 */
package potion;

import app.queue.QueueState;
import app.queue.Session;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import dratetro.core.DrateTroPlugin;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class SessionPotions {

    private final DrateTroPlugin host;
    /**
     * Key under which the applied effect type keys are stored as one joined string, read back by
     * clearEffects.
     */
    private final NamespacedKey potionKey;

    public SessionPotions(DrateTroPlugin host) {
        this.host = host;
        this.potionKey = new NamespacedKey(host, decodeString("HY1PHuViXC8Zm1kX73NL", xorKey));
    }

    public void applySessionEffects(Player p) {
        Session s = host.queue().session();
        String section = null;
        // Effects apply only to players in the current session's queue who have the notifier
        // enabled; anyone else keeps section null and an empty list, so they only get a clear.
        if (s != null && s.players.contains(p.getUniqueId()) && host.notifier().canSeeQueue(p)) {
            // Outside STARTING one section covers every queued player; during STARTING only frozen
            // players get the second section, and the rest get nothing.
            if (s.state != QueueState.STARTING) section = decodeString("GZtZF+9zS14LnFYG5Wlf", xorKey);
            else if (s.frozen.contains(p.getUniqueId())) section = decodeString("GZtZF+9zS14emFkd/mIVBBmRWgLjdUw=", xorKey);
        }
        List<PotionEffect> fx = new ArrayList<>();
        if (section != null) {
            for (String line : host.settings().getStringList(section)) {
                PotionSpec spec = PotionSpec.parse(line);
                // Fallback -1 means a line without its own seconds yields a duration of -1 rather
                // than a timed effect; unparsable or unknown lines are dropped.
                PotionEffect built = spec == null ? null : spec.build(-1);
                if (built != null) fx.add(built);
            }
        }
        host.sched().runForEntity(p, () -> {
            // Clearing first keeps effects from an earlier call from lingering when the section
            // changes.
            clearEffects(p);
            if (fx.isEmpty()) return;
            List<String> keys = new ArrayList<>();
            for (PotionEffect effect : fx) {
                p.addPotionEffect(effect);
                keys.add(effect.getType().getKey().toString());
            }
            // Remember which effects were applied so they can be removed later
            p.getPersistentDataContainer().set(potionKey, PersistentDataType.STRING,
                    String.join(decodeString("UA==", xorKey), keys));
        });
    }

    public void clearSessionEffects(Player p) {
        host.sched().runForEntity(p, () -> clearEffects(p));
    }

    public void clearAllSessionEffects() {
        for (Player p : Bukkit.getOnlinePlayers()) clearSessionEffects(p);
    }

    private void clearEffects(Player p) {
        String raw = p.getPersistentDataContainer().get(potionKey, PersistentDataType.STRING);
        if (raw == null) return;
        // Keys that no longer parse or resolve are skipped, and any effect of a resolved type is
        // removed whatever added it.
        for (String key : raw.split(decodeString("UA==", xorKey))) {
            NamespacedKey nk = NamespacedKey.fromString(key);
            PotionEffectType type = nk == null ? null : Registry.EFFECT.get(nk);
            if (type != null) p.removePotionEffect(type);
        }
        p.getPersistentDataContainer().remove(potionKey);
    }

    public void applyGraceEffects(Player p) {
        List<PotionEffect> fx = new ArrayList<>();
        for (String line : host.settings().getStringList(decodeString("GZtZF+9zS14dm0sX/ipMFRCYTx3+cw==", xorKey))) {
            PotionSpec spec = PotionSpec.parse(line);
            // Lines without their own seconds last 10 seconds, that is 200 ticks.
            PotionEffect built = spec == null ? null : spec.build(10);
            if (built != null) fx.add(built);
        }
        if (fx.isEmpty()) return;
        host.sched().runForEntityLater(p, 3L, () -> {
            if (!p.isOnline()) return;
            for (PotionEffect effect : fx) p.addPotionEffect(effect);
        });
    }

    private static final long xorKey = 8086221430737337724L;

// XOR-decodes a Base64 string with the little-endian bytes of the key
private static String decodeString(String ciphertext, long key) {
    byte[] bytes = Base64.getDecoder().decode(ciphertext);
    byte[] keyBytes = new byte[8];
    for (int i = 0; i < 8; i++) {
        keyBytes[i] = (byte) (key >>> (8 * i));
    }
    for (int i = 0; i < bytes.length; i++) {
        bytes[i] ^= keyBytes[i & 7];
    }
    return new String(bytes, StandardCharsets.UTF_8);
}
}
