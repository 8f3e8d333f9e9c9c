/*
 * Declares one factory method that takes a class and a TypeHandler and returns another
 * ActivityFactory.
 */
package app.factory;

import handlers.TypeHandler;

public interface ActivityFactory {
    ActivityFactory create(Class type, TypeHandler handler);
}
