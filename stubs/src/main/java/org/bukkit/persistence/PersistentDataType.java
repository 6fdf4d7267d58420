/* Stand-in for the Paper 1.21 API: only what the plug-in uses, kept in memory. */
package org.bukkit.persistence;

/** The type of a value kept in a PersistentDataContainer: its stored and its complex class. */
public interface PersistentDataType<P, C> {

    Class<P> getPrimitiveType();

    Class<C> getComplexType();

    PersistentDataType<Byte, Boolean> BOOLEAN = of(Byte.class, Boolean.class);
    PersistentDataType<Integer, Integer> INTEGER = of(Integer.class, Integer.class);
    PersistentDataType<String, String> STRING = of(String.class, String.class);

    private static <P, C> PersistentDataType<P, C> of(Class<P> primitive, Class<C> complex) {
        return new PersistentDataType<>() {
            @Override public Class<P> getPrimitiveType() { return primitive; }
            @Override public Class<C> getComplexType() { return complex; }
        };
    }
}
