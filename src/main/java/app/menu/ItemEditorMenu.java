package app.menu;

import app.arena.command.PluginSettings;
import app.capture.Capture;
import app.chat.ChatFormatter;
import app.gui.Menu;
import app.gui.ItemFactory;
import app.prompt.PromptManager;
import dratetro.core.DrateTroPlugin;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.UnaryOperator;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemEditorMenu extends Menu {
  private final Capture.State itemState;
  
  private static final long xorKey = 6260298485447046626L;
  
  public ItemEditorMenu(DrateTroPlugin plugin, Player player, Menu parent, Capture.State itemState) {
    super(plugin, player, parent);
    this.itemState = itemState;
  }
  
  @Override
  protected String title() {
    return decrypt("", xorKey);
  }
  
  @Override
  protected String help() {
    return decrypt("", xorKey);
  }
  
  @Override
  protected void build() {
    PluginSettings settings = this.plugin.settings();
    Capture items = this.plugin.items();
    ItemStack stack = items.getItem(this.itemState);
    Capture.State[] values = Capture.State.values();
    int[] slots = { 2, 4, 6 };
    for (int i = 0; i < values.length; i++) {
      Capture.State state = values[i];
      boolean active = (state == this.itemState);
      ItemStack button = ItemFactory.item(active ? Material.CYAN_STAINED_GLASS_PANE : Material.GRAY_STAINED_GLASS_PANE, (active ? decrypt("", xorKey) : decrypt("", xorKey)) + ChatFormatter.remapLetters(state.label + " item"), active ? ("" + ChatFormatter.okLabel() + " Editing this one") : ("<teal>" + ChatFormatter.mutedLabel() + " Click to edit"));
      set(slots[i], active ? ItemFactory.glow(button) : button, event -> new ItemEditorMenu(this.plugin, this.player, this.parent, state).open());
    } 
    show(13, stack.clone());
    toggle(19, decrypt("", xorKey), decrypt("", xorKey), decrypt("", xorKey));
    set(20, ItemFactory.item(Material.WRITABLE_BOOK, "<teal><b>" + ChatFormatter.remapLetters(decrypt("", xorKey)), decrypt("", xorKey), decrypt("", xorKey), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to edit"), click -> openEditForm(stack));
    go(21, ItemFactory.item(Material.BUNDLE, "<teal><b>" + ChatFormatter.remapLetters(decrypt("", xorKey)), decrypt("", xorKey), "<mute>" + this.itemState.label.toLowerCase() + " item.", "", "<teal>" + ChatFormatter.mutedLabel() + " Click to browse"), null, () -> new DefaultItemMenu(this.plugin, this.player, this, this.itemState));
    go(22, ItemFactory.item(Material.CHEST, "<teal><b>" + ChatFormatter.remapLetters(decrypt("", xorKey)), decrypt("", xorKey), decrypt("", xorKey), decrypt("", xorKey), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to choose"), null, () -> new InventoryMenu(this.plugin, this.player, this, this.itemState));
    set(23, ItemFactory.item(Material.STICK, "<teal><b>" + ChatFormatter.remapLetters(decrypt("", xorKey)), decrypt("", xorKey), decrypt("", xorKey), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to capture"), click -> this.plugin.capture().startCaptureMainHand(this.player, this.itemState));
    set(24, ItemFactory.item(Material.COPPER_INGOT, "<teal><b>" + ChatFormatter.remapLetters(decrypt("", xorKey)), decrypt("", xorKey), decrypt("", xorKey), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to copy"), click -> {
          report(items.copy(this.itemState));
          this.plugin.queue().syncAllItems();
        });
    set(25, ItemFactory.item(Material.TNT_MINECART, "<err><b>" + ChatFormatter.remapLetters(decrypt("", xorKey)), "<mute>Resets the " + this.itemState.label.toLowerCase() + " item to", decrypt("", xorKey), "", "<teal>" + ChatFormatter.mutedLabel() + " Click (asks to confirm)"), click -> (new ConfirmMenu(this.plugin, this.player, this, decrypt("", xorKey), List.of("Reset the " + this.itemState.label + " item to the built-in default?", decrypt("", xorKey)), decrypt("", xorKey), () -> {
            boolean success = items.reset(this.itemState);
            this.plugin.queue().syncAllItems();
            report(success);
            open();
          }, decrypt("", xorKey))).open());
    number(28, Material.HOPPER_MINECART, decrypt("", xorKey), decrypt("", xorKey), decrypt("", xorKey), 0, 35, "");
    cycle(29, Material.HOPPER, decrypt("", xorKey), decrypt("", xorKey), decrypt("", xorKey), PluginSettings.Collision.class);
    toggle(30, decrypt("", xorKey), decrypt("", xorKey), decrypt("", xorKey));
    toggle(31, decrypt("", xorKey), decrypt("", xorKey), decrypt("", xorKey));
    ItemMeta meta = stack.getItemMeta();
    String nameValue = meta.hasDisplayName() ? ChatFormatter.serialize(meta.displayName()) : "";
    String loreValue = meta.hasLore() ? String.join(decrypt("", xorKey), meta.lore().stream().map(ChatFormatter::serialize).toList()) : "";
    addInfoButton(32, Material.NAME_TAG, decrypt("", xorKey), decrypt("", xorKey), nameValue, () -> this.plugin.input().ask(this.player, "Item name (" + this.itemState.label + ")", nameValue, decrypt("", xorKey), PromptManager.text(120), value -> applyItemChange(item -> {
            Capture.setName(item, value);
            return item;
          }), this::open));
    addInfoButton(33, Material.BOOK, decrypt("", xorKey), decrypt("", xorKey), loreValue, () -> this.plugin.input().ask(this.player, "Item lore (" + this.itemState.label + ")", loreValue, decrypt("", xorKey), PromptManager.text(400), value -> applyItemChange(item -> {
            Capture.setLore(item, splitLines(value));
            return item;
          }), this::open));
    boolean glowing = Capture.isGlowing(stack);
    set(34, ItemFactory.item(glowing ? Material.GLOWSTONE_DUST : Material.GUNPOWDER, decrypt("", xorKey), decrypt("", xorKey), "", "<mute>Current: " + ItemFactory.onOff(glowing), "", "<teal>" + ChatFormatter.mutedLabel() + " Click to turn " + (glowing ? decrypt("", xorKey) : decrypt("", xorKey))), click -> applyItemChange(item -> {
            Capture.setGlowing(item, !glowing);
            return item;
          }));
    show(40, ItemFactory.item(Material.PAPER, "<amber>" + ChatFormatter.remapLetters(decrypt("", xorKey)), "<mute>Slot: <val>" + settings.getInt(decrypt("", xorKey)) + "<mute> (0-8 hotbar)", "<mute>Enabled: " + ItemFactory.onOff(settings.getBoolean(decrypt("", xorKey)))));
  }
  
  private void addInfoButton(int slot, Material icon, String title, String subtitle, String value, Runnable edit) {
    ItemStack button = ItemFactory.itemWithLore(icon, "<teal>" + title, ItemFactory.wrap(subtitle, decrypt("", xorKey)));
    ItemMeta meta = button.getItemMeta();
    List<Component> lore = new ArrayList<>(meta.lore());
    lore.add(Component.empty());
    lore.add(ChatFormatter.deserializeNoItalic(decrypt("", xorKey)));
    String preview = (value.isEmpty() ? decrypt("", xorKey) : ((value.length() > 60) ? (value.substring(0, 57) + "...") : value));
    lore.add(ChatFormatter.coloredText(preview, ChatFormatter.AMBER));
    lore.add(Component.empty());
    lore.add(ChatFormatter.deserializeNoItalic("<teal>" + ChatFormatter.mutedLabel() + " Click to edit"));
    meta.lore(lore);
    button.setItemMeta(meta);
    set(slot, button, event -> edit.run());
  }
  
  private static List<String> splitLines(String value) {
    List<String> lines = new ArrayList<>();
    if (!value.trim().equals(decrypt("", xorKey)) && !value.isBlank())
      for (String part : value.split(decrypt("", xorKey)))
        lines.add(part.trim());  
    return lines;
  }
  
  private void openEditForm(ItemStack stack) {
    ItemMeta meta = stack.getItemMeta();
    String currentName = meta.hasDisplayName() ? ChatFormatter.serialize(meta.displayName()) : "";
    String currentLore = meta.hasLore() ? String.join(decrypt("", xorKey), meta.lore().stream().map(ChatFormatter::serialize).toList()) : "";
    Integer currentModelData = Capture.getModelData(stack);
    List<PromptManager.Field> fields = List.of(
        
        PromptManager.Field.text(decrypt("", xorKey), decrypt("", xorKey), currentName, 120, null), 
        
        PromptManager.Field.text(decrypt("", xorKey), decrypt("", xorKey), currentLore, 400, null), 
        
        PromptManager.Field.text(decrypt("", xorKey), decrypt("", xorKey), stack
          
          .getType().name().toLowerCase(), 60, v -> {
            Material material = Material.matchMaterial(v);
            return (material == null || material.isAir() || !material.isItem()) ? decrypt("", xorKey) : null;
          }), 
        
        PromptManager.Field.bool(decrypt("", xorKey), decrypt("", xorKey), Capture.isGlowing(stack)), 
        
        PromptManager.Field.text(decrypt("", xorKey), decrypt("", xorKey), (currentModelData == null) ? decrypt("", xorKey) : String.valueOf(currentModelData), 10, v -> (!v.equalsIgnoreCase(decrypt("", xorKey)) && PromptManager.integer(0, 10000000).validate(v) != null) ? decrypt("", xorKey) : null));

    this.plugin.input().form(this.player, "Edit " + this.itemState.label.toLowerCase() + " item", decrypt("", xorKey), fields, result -> applyItemChange(item -> {
        ItemStack updated = item.withType(Material.matchMaterial(result.get(decrypt("", xorKey)).trim()));
        if (result.get(decrypt("", xorKey)).isBlank()) {
          ItemMeta m = updated.getItemMeta();
          m.displayName(null);
          updated.setItemMeta(m);
        } else {
          Capture.setName(updated, result.get(decrypt("", xorKey)).trim());
        } 
        Capture.setLore(updated, splitLines(result.get(decrypt("", xorKey))));
        Capture.setGlowing(updated, Boolean.parseBoolean(result.get(decrypt("", xorKey))));
        String modelData = result.get(decrypt("", xorKey)).trim();
        Capture.setModelData(updated, modelData.equalsIgnoreCase(decrypt("", xorKey)) || modelData.isEmpty() ? null : Integer.valueOf(modelData));
        return updated;
      }), this::open);
  }
  
  private void applyItemChange(UnaryOperator<ItemStack> mutator) {
    boolean success = this.plugin.items().update(this.itemState, mutator);
    if (this.plugin.queue().session() != null)
      this.plugin.queue().syncAllItems(); 
    report(success);
  }
  
  // Decodes Base64 and XORs each byte with the matching byte of the 8-byte key.
  private static String decrypt(String s, long k) {
    byte[] bytes = Base64.getDecoder().decode(s);
    
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte)(bytes[i] ^ (byte)(int)(k >>> ((i & 0x7) << 3))); 
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
