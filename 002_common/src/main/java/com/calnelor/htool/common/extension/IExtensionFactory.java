/*
 * Declares one lookup that returns an extension instance for a type and name.
 */
package com.calnelor.htool.common.extension;

public interface IExtensionFactory {

    <T> T getExtension(Class<T> type, String name);

}
