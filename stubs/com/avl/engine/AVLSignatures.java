// Stand-in for the Antiy AVL engine's virus library (not available): the small signature list the
// stand-in engine answers from. Each row: kind ("package", "sha256" or "md5"), value, virus name
// (type/platform.family.variant), danger level (0 = clean), description.
package com.avl.engine;

final class AVLSignatures {

    static final String[][] ROWS = {
            {"package", "com.avl.test.virus", "Trojan/Android.AvlTest.a", "3", "Test sample: a package the virus library names."},
            {"package", "com.avl.test.adware", "Adware/Android.AvlTest.b", "1", "Test sample: an adware package the virus library names."},
            // The EICAR anti-virus test file (68 bytes)
            {"sha256", "275a021bbfb6489e54d471899f7db9d1663fc695ec2fe2a2c4538aabf651fd0f", "Virus/Eicar.Test.a", "3", "EICAR anti-virus test file."},
            {"md5", "44d88612fea8a8f36de82e1278abb02f", "Virus/Eicar.Test.a", "3", "EICAR anti-virus test file."},
    };

    private AVLSignatures() {
    }
}
