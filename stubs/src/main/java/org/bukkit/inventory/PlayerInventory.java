// Stand-in for the Paper API's PlayerInventory: a hotbar of 9 slots.
package org.bukkit.inventory;

public class PlayerInventory {
    private ItemStack[] items = new ItemStack[9];

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] items) {
        // Keeps the array itself; Paper copies its items.
        this.items = items;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear() {
        items = new ItemStack[9];
    }
}
