// Stand-in of the Paper API: org.bukkit.Sound (a keyed registry entry in Paper 1.21; a common set of sounds).
package org.bukkit;

import java.util.List;

import net.kyori.adventure.key.Key;
import standin.StandInSound;

/**
 * Only the sounds listed below exist in this stub, whereas Paper has one for every sound event.
 */
public interface Sound extends Keyed, net.kyori.adventure.sound.Sound.Type {
    Sound UI_BUTTON_CLICK = StandInSound.of("UI_BUTTON_CLICK", "ui.button.click");
    Sound UI_TOAST_CHALLENGE_COMPLETE = StandInSound.of("UI_TOAST_CHALLENGE_COMPLETE", "ui.toast.challenge_complete");
    Sound UI_TOAST_IN = StandInSound.of("UI_TOAST_IN", "ui.toast.in");
    Sound UI_LOOM_TAKE_RESULT = StandInSound.of("UI_LOOM_TAKE_RESULT", "ui.loom.take_result");
    Sound BLOCK_NOTE_BLOCK_PLING = StandInSound.of("BLOCK_NOTE_BLOCK_PLING", "block.note_block.pling");
    Sound BLOCK_NOTE_BLOCK_BASS = StandInSound.of("BLOCK_NOTE_BLOCK_BASS", "block.note_block.bass");
    Sound BLOCK_NOTE_BLOCK_HAT = StandInSound.of("BLOCK_NOTE_BLOCK_HAT", "block.note_block.hat");
    Sound BLOCK_NOTE_BLOCK_CHIME = StandInSound.of("BLOCK_NOTE_BLOCK_CHIME", "block.note_block.chime");
    Sound BLOCK_NOTE_BLOCK_BELL = StandInSound.of("BLOCK_NOTE_BLOCK_BELL", "block.note_block.bell");
    Sound BLOCK_NOTE_BLOCK_HARP = StandInSound.of("BLOCK_NOTE_BLOCK_HARP", "block.note_block.harp");
    Sound BLOCK_NOTE_BLOCK_BIT = StandInSound.of("BLOCK_NOTE_BLOCK_BIT", "block.note_block.bit");
    Sound BLOCK_NOTE_BLOCK_SNARE = StandInSound.of("BLOCK_NOTE_BLOCK_SNARE", "block.note_block.snare");
    Sound BLOCK_NOTE_BLOCK_XYLOPHONE = StandInSound.of("BLOCK_NOTE_BLOCK_XYLOPHONE", "block.note_block.xylophone");
    Sound BLOCK_NOTE_BLOCK_BASEDRUM = StandInSound.of("BLOCK_NOTE_BLOCK_BASEDRUM", "block.note_block.basedrum");
    Sound BLOCK_BEACON_ACTIVATE = StandInSound.of("BLOCK_BEACON_ACTIVATE", "block.beacon.activate");
    Sound BLOCK_BEACON_DEACTIVATE = StandInSound.of("BLOCK_BEACON_DEACTIVATE", "block.beacon.deactivate");
    Sound BLOCK_BEACON_POWER_SELECT = StandInSound.of("BLOCK_BEACON_POWER_SELECT", "block.beacon.power_select");
    Sound BLOCK_CHEST_OPEN = StandInSound.of("BLOCK_CHEST_OPEN", "block.chest.open");
    Sound BLOCK_CHEST_CLOSE = StandInSound.of("BLOCK_CHEST_CLOSE", "block.chest.close");
    Sound BLOCK_ANVIL_LAND = StandInSound.of("BLOCK_ANVIL_LAND", "block.anvil.land");
    Sound BLOCK_ANVIL_USE = StandInSound.of("BLOCK_ANVIL_USE", "block.anvil.use");
    Sound BLOCK_LEVER_CLICK = StandInSound.of("BLOCK_LEVER_CLICK", "block.lever.click");
    Sound BLOCK_BELL_USE = StandInSound.of("BLOCK_BELL_USE", "block.bell.use");
    Sound BLOCK_AMETHYST_BLOCK_CHIME = StandInSound.of("BLOCK_AMETHYST_BLOCK_CHIME", "block.amethyst_block.chime");
    Sound BLOCK_PORTAL_TRAVEL = StandInSound.of("BLOCK_PORTAL_TRAVEL", "block.portal.travel");
    Sound BLOCK_PORTAL_TRIGGER = StandInSound.of("BLOCK_PORTAL_TRIGGER", "block.portal.trigger");
    Sound BLOCK_DISPENSER_FAIL = StandInSound.of("BLOCK_DISPENSER_FAIL", "block.dispenser.fail");
    Sound BLOCK_STONE_BUTTON_CLICK_ON = StandInSound.of("BLOCK_STONE_BUTTON_CLICK_ON", "block.stone_button.click_on");
    Sound BLOCK_RESPAWN_ANCHOR_CHARGE = StandInSound.of("BLOCK_RESPAWN_ANCHOR_CHARGE", "block.respawn_anchor.charge");
    Sound BLOCK_END_PORTAL_SPAWN = StandInSound.of("BLOCK_END_PORTAL_SPAWN", "block.end_portal.spawn");
    Sound ENTITY_EXPERIENCE_ORB_PICKUP = StandInSound.of("ENTITY_EXPERIENCE_ORB_PICKUP", "entity.experience_orb.pickup");
    Sound ENTITY_PLAYER_LEVELUP = StandInSound.of("ENTITY_PLAYER_LEVELUP", "entity.player.levelup");
    Sound ENTITY_PLAYER_ATTACK_NODAMAGE = StandInSound.of("ENTITY_PLAYER_ATTACK_NODAMAGE", "entity.player.attack.nodamage");
    Sound ENTITY_VILLAGER_NO = StandInSound.of("ENTITY_VILLAGER_NO", "entity.villager.no");
    Sound ENTITY_VILLAGER_YES = StandInSound.of("ENTITY_VILLAGER_YES", "entity.villager.yes");
    Sound ENTITY_VILLAGER_TRADE = StandInSound.of("ENTITY_VILLAGER_TRADE", "entity.villager.trade");
    Sound ENTITY_ENDERMAN_TELEPORT = StandInSound.of("ENTITY_ENDERMAN_TELEPORT", "entity.enderman.teleport");
    Sound ENTITY_ITEM_PICKUP = StandInSound.of("ENTITY_ITEM_PICKUP", "entity.item.pickup");
    Sound ENTITY_ITEM_BREAK = StandInSound.of("ENTITY_ITEM_BREAK", "entity.item.break");
    Sound ENTITY_ARROW_HIT_PLAYER = StandInSound.of("ENTITY_ARROW_HIT_PLAYER", "entity.arrow.hit_player");
    Sound ENTITY_WITHER_SPAWN = StandInSound.of("ENTITY_WITHER_SPAWN", "entity.wither.spawn");
    Sound ENTITY_ENDER_DRAGON_GROWL = StandInSound.of("ENTITY_ENDER_DRAGON_GROWL", "entity.ender_dragon.growl");
    Sound ENTITY_GENERIC_EXPLODE = StandInSound.of("ENTITY_GENERIC_EXPLODE", "entity.generic.explode");
    Sound ENTITY_FIREWORK_ROCKET_LAUNCH = StandInSound.of("ENTITY_FIREWORK_ROCKET_LAUNCH", "entity.firework_rocket.launch");
    Sound ENTITY_FIREWORK_ROCKET_BLAST = StandInSound.of("ENTITY_FIREWORK_ROCKET_BLAST", "entity.firework_rocket.blast");
    Sound ENTITY_CHICKEN_EGG = StandInSound.of("ENTITY_CHICKEN_EGG", "entity.chicken.egg");
    Sound ENTITY_ENDER_EYE_DEATH = StandInSound.of("ENTITY_ENDER_EYE_DEATH", "entity.ender_eye.death");
    Sound ENTITY_ILLUSIONER_CAST_SPELL = StandInSound.of("ENTITY_ILLUSIONER_CAST_SPELL", "entity.illusioner.cast_spell");
    Sound ITEM_BOOK_PAGE_TURN = StandInSound.of("ITEM_BOOK_PAGE_TURN", "item.book.page_turn");
    Sound ITEM_TOTEM_USE = StandInSound.of("ITEM_TOTEM_USE", "item.totem.use");
    Sound ITEM_ARMOR_EQUIP_GENERIC = StandInSound.of("ITEM_ARMOR_EQUIP_GENERIC", "item.armor.equip_generic");
    Sound MUSIC_DISC_CAT = StandInSound.of("MUSIC_DISC_CAT", "music_disc.cat");

    String name();

    @Override
    default Key key() {
        return getKey();
    }

    static Sound valueOf(String name) {
        for (Sound sound : values()) {
            if (sound.name().equals(name)) return sound;
        }
        throw new IllegalArgumentException("No sound " + name);
    }

    /**
     * Returns a List here, unlike Bukkit's deprecated values(), which returns a Sound array.
     */
    static List<Sound> values() {
        return StandInSound.all();
    }
}
