/*
 * DOM helpers that select child or document-wide elements by tag name, optionally narrowed to
 * nodes whose named attribute has one of the given values, and read trimmed text and attribute
 * values. findChild and findChildren look only at direct children, while the tag-text methods
 * search the whole document. Most helpers return null on null input, but the tag-text methods
 * return an empty list.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 要素&属性フィルタリングつきのDOM用ユーティリティ。
 */
final class XmlUtils {

    /**
     * 子要素を取得する。１つでもあれば。
     *
     * @param contextNode ノード
     * @param tagName     子要素名
     * @return 子ノード
     */
    static Node findChild(Node contextNode, String tagName) {
        if (contextNode == null) {
            return null;
        }
        // Null attribute filters make every child with the tag name match.
        final List<Node> nodes = findChildren(contextNode, tagName, null, null);
        return (nodes == null || nodes.isEmpty()) ? null : nodes.get(0);
    }

    /**
     * 子要素一覧を取得する。
     *
     * @param contextNode    ノード
     * @param tagName        子要素名
     * @param attributeName  属性名
     * @param attributeValue 属性値
     * @return 子ノード
     */
    static ArrayList<Node> findChildren(Node contextNode,
                                        String tagName, String attributeName, List<String> attributeValue) {
        // A null tag name gives null rather than an empty list, which findChild turns into no
        // match.
        if (contextNode == null || tagName == null) {
            return null;
        }
        ArrayList<Node> results = new ArrayList<Node>();
        NodeList nodes = contextNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only direct children are checked and names compare exactly, so case and prefixes
            // must match.
            if (node.getNodeName().equals(tagName)) {
                if (matchesAttribute(node, attributeName, attributeValue)) {
                    results.add(node);
                }
            }
        }
        return results;
    }

    /**
     * 属性指定により選択されるか。
     *
     * @param node           ノード
     * @param attributeName  属性名
     * @param attributeValue 属性値
     * @return trueなら選択される
     */
    private static boolean matchesAttribute(Node node,
                                            String attributeName, List<String> attributeValue) {
        // A missing name or value list disables filtering and accepts the node.
        if (attributeName == null || attributeValue == null) {
            return true;
        }
        final NamedNodeMap namedNodeMap = node.getAttributes();
        // Nodes without an attribute map, such as text nodes, fail whenever a filter is given.
        if (namedNodeMap == null) {
            return false;
        }
        final Node attributeItem = namedNodeMap.getNamedItem(attributeName);
        // With values [a, b], a node whose attribute is b matches and one lacking the attribute
        // does not.
        return attributeItem != null
                && attributeValue.contains(attributeItem.getNodeValue());
    }

    /**
     * 最初の子ノードの値をトリムして返す。値がなければヌルを返す。
     *
     * @param node ノード
     * @return テキスト
     */
    static String getText(Node node) {
        // Only the first child is read: <n> 12 </n> gives 12, while an element whose first child
        // is another element gives null.
        return node == null || node.getFirstChild() == null
                || node.getFirstChild().getNodeValue() == null
                ? null
                : node.getFirstChild().getNodeValue().trim();
    }

    /**
     * 整数型属性値を取得する。
     * 属性のない要素や構文解析失敗時および空文字列はヌルを返す。
     */
    static Integer getIntAttribute(Node node, String name) {
        if (node == null) {
            return null;
        }
        try {
            // A missing attribute passes null to parseInt, which throws NumberFormatException, so
            // it becomes null, as do an empty string and values such as 1.5.
            return Integer.parseInt(getAttribute(node, name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 属性値を取得する。属性値がなければヌルを返す。
     *
     * @param node ノード
     * @param name 属性名
     * @return 属性値
     */
    static String getAttribute(Node node, String name) {
        Node namedNode;
        // The attribute node is captured inside the condition so it is looked up only once.
        return node == null || name == null
                || (namedNode = node.getAttributes().getNamedItem(name)) == null
                ? null
                : namedNode.getNodeValue();
    }

    /**
     * ヌルは含まない。
     *
     * @param doc     document
     * @param tagName タグ
     * @return 値
     */
    static ArrayList<String> getTagTexts(Document doc, String tagName) {
        // Null filters make every element with the tag a candidate.
        return getTagTextsFiltered(doc, tagName, null, null);
    }

    /**
     * ヌルは含まない。
     *
     * @param doc            document
     * @param tagName        タグ
     * @param attributeName  属性名
     * @param attributeValue 属性値
     * @return 値
     */
    static ArrayList<String> getTagTextsFiltered(Document doc,
                                                 String tagName, String attributeName, String attributeValue) {
        ArrayList<String> rets = new ArrayList<String>();
        // A null document gives an empty list, never null.
        if (doc == null) {
            return rets;
        }
        NodeList nodes = doc.getElementsByTagName(tagName);
        if (nodes == null) {
            return rets;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String text;
            // The single value is wrapped in a one-element list, so only that exact value matches,
            // and elements without text are skipped so no null is added.
            if (node != null
                    && matchesAttribute(node, attributeName, Arrays.asList(attributeValue))
                    && (text = getText(node)) != null) {
                rets.add(text);
            }
        }
        return rets;
    }
}
