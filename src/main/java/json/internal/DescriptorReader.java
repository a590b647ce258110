/*
 * Builds a d_2 decoder from the given schema and a c0_2 that receives this instance and the name
 * readIfAbsent. The absent flag starts false.
 */
package json.internal;

import app.coroutines.c0_2;

import lh.c_2;

import nh.d_2;

public final class DescriptorReader {
    public DescriptorReader(c_2 schema) {
        this.decoder = new d_2(schema, new c0_2(2, this, DescriptorReader.class, "readIfAbsent", "readIfAbsent(Lkotlinx/serialization/descriptors/SerialDescriptor;I)Z", 0, 0, 2));
    }

    public boolean absent;
    public final d_2 decoder;
}
