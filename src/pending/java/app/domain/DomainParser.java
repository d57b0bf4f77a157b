/*
 * Decodes an encoded string into an immutable map from domain keys to PublicSuffixType. The pieces
 * are joined into one string, which parseSegment then reads node by node, recursing into children.
 * A stack holds the reversed text of each node on the current path and is joined into the key for
 * every node whose terminator marks an entry.
 */
package app.domain;

import app.control.SwitchViewWrapper;

import com.google.common.collect.ImmutableMap;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class DomainParser {
   public static final SwitchViewWrapper joiner = new SwitchViewWrapper("");

   // Reads one node of the encoded suffix trie and returns how many characters it consumed.
   public static int parseSegment(ArrayDeque stack, String encoded, int start, ImmutableMap.Builder builder) {
      int length = encoded.length();
      char code = '\0';
      int index;

      for(index = start; index < length; ++index) {
         code = encoded.charAt(index);
         // Any of &, ?, !, : or , ends a node's text, and the text before it becomes this node.
         if(code == '&' || code == '?' || code == '!' || code == ':' || code == ',') {
            break;
         }
      }

      stack.push((new StringBuilder(encoded.subSequence(start, index))).reverse());
      // '&' adds no entry; the other four map to a type through fromCode, and an empty joined key
      // is skipped.
      if(code == '!' || code == '?' || code == ':' || code == ',') {
         String domain = joiner.joinToString(stack);
         if(domain.length() > 0) {
            builder.put(domain, PublicSuffixType.fromCode(code));
         }
      }

      ++index;
      // '?' and ',' end a node with no children; otherwise children are read until one is followed
      // by '?' or ',', which also closes this node.
      if(code != '?' && code != ',') {
         while(index < length) {
            index += parseSegment(stack, encoded, index, builder);
            if(encoded.charAt(index) == '?' || encoded.charAt(index) == ',') {
               ++index;
               break;
            }
         }
      }

      // Popping restores the caller's path, and the returned length lets the caller skip this node
      // and its children.
      stack.pop();
      return index - start;
   }

   public static ImmutableMap parseToMap(CharSequence... sequences) {
      String encoded = joiner.joinToString(Arrays.asList(sequences));
      ImmutableMap.Builder builder = ImmutableMap.builder();
      int length = encoded.length();

      // Each top-level node gets a fresh stack, and the loop advances by the length it consumed.
      for(int index = 0; index < length; index += parseSegment(new ArrayDeque(), encoded, index, builder)) {
      }

      return builder.OooO0OO();
   }
}
