// Stand-in of the Paper API: org.bukkit.entity.Player (implemented by standin.StandInPlayer).
package org.bukkit.entity;

import io.papermc.paper.dialog.Dialog;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface Player extends HumanEntity, OfflinePlayer {

    void showDialog(Dialog dialog);

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Location location, String sound, float volume, float pitch);

    PersistentDataContainer getPersistentDataContainer();
}
