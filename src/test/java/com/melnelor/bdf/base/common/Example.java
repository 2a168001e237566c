/*
 * Demo entry point that uses each helper once. It builds a department tree from an unordered list
 * and copies a node's data into a new Dept. It then round-trips a string through encryption,
 * derives a count query and logs a message.
 */
package com.melnelor.bdf.base.common;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.base.common.helper.QueryHelper;
import com.melnelor.bdf.base.common.message.DefaultLogMessageSender;
import com.melnelor.bdf.base.common.tree.Tree;
import com.melnelor.bdf.base.common.tree.Treeable;

import java.util.Arrays;

/**
 * 使用示例：mvn -B -q test-compile exec:java
 */
public class Example {

    /**
     * Minimal Treeable record keyed by name; a null parentKey marks a top-level department.
     */
    public static class Dept implements Treeable<String> {
        String key;
        String parentKey;

        public Dept() {
        }

        public Dept(String key, String parentKey) {
            this.key = key;
            this.parentKey = parentKey;
        }

        public String getKey() {
            return key;
        }

        public String getParentKey() {
            return parentKey;
        }

        @Override
        public String toString() {
            // Prints e.g. "east <- sales", or just "hq" for the root.
            return key + (parentKey == null ? "" : " <- " + parentKey);
        }
    }

    public static void main(String[] args) {
        // sales comes before its parent hq, so the tree must link nodes whatever the list order;
        // hq is the only root.
        Tree<Dept, String> tree = new Tree<Dept, String>(Arrays.asList(
                new Dept("sales", "hq"), new Dept("east", "sales"), new Dept("hq", null), new Dept("it", "hq")));
        System.out.println("tree: " + tree.toDatas() + ", ancestors of east: " + tree.get("east").getAncestorDatas());

        System.out.println("copied bean: " + BeanHelper.copyProperties(tree.get("east").getData(), Dept.class));

        String cipherText = EncryptHelper.encrypt("你好, world");
        System.out.println("encrypted: " + cipherText + ", decrypted: " + EncryptHelper.decrypt(cipherText));

        System.out.println("count query: " + QueryHelper.genRowCountQl("select d from Dept d where d.key like 'e%' order by d.key"));

        // size counts all four departments, root included.
        new DefaultLogMessageSender().send("admin", "tree has " + tree.size() + " departments");
    }
}
