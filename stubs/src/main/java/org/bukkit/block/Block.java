/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A view of one block position of a world; reads and writes go to the world. */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.typeAt(x, y, z); }

    public void setType(Material type) { setType(type, true); }

    /** Physics has no effect here: blocks do not update their neighbours. */
    public void setType(Material type, boolean applyPhysics) { world.setTypeAt(x, y, z, type); }

    public BlockData getBlockData() { return getType().createBlockData(); }

    public boolean isEmpty() { return getType() == Material.AIR; }

    public boolean isSolid() { return getType().isSolid(); }

    public Biome getBiome() { return world.getBiome(x, y, z); }

    public void setBiome(Biome biome) { world.setBiome(x, y, z, biome); }

    /** 15 under open sky, 0 with a solid block anywhere above. */
    public byte getLightFromSky() {
        for (int yy = y + 1; yy < world.getMaxHeight(); yy++) if (world.typeAt(x, yy, z).isSolid()) return 0;
        return 15;
    }

    @Override
    public boolean equals(Object o) { return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z; }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override
    public String toString() { return "Block{" + x + "," + y + "," + z + "=" + getType() + "}"; }
}
