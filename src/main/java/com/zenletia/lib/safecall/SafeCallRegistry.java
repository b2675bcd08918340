/*
 * Registers named functions through B.r and builds them from annotated methods by reflection.
 * registerAnnotated scans an object's public instance methods carrying OnCall, picks an ArgParser
 * per parameter type, and registers a NamedSafeFunction that parses incoming strings and invokes
 * the method on that object. Names are kept in a set so unregisterAll can pass each to B.ur. The
 * constructor is package-private, so code outside the package gets instances from
 * SafeCall.createRegistry.
 */
package com.zenletia.lib.safecall;

import android.text.TextUtils;

import as.sad.fk.B;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Objects;

public class SafeCallRegistry {
  /**
   * A HashSet, so registering the same name twice keeps a single entry here.
   */
  private final HashSet<String> registeredNames = new HashSet<>();

  SafeCallRegistry() {
  }

  public void registerFunction(NamedSafeFunction function) {
    // B.r runs before the name is recorded, so if it throws the name is not tracked for
    // unregisterAll.
    B.r(function.getName(), function);
    registeredNames.add(function.getName());
  }

  public void registerAnnotated(Object o) {
    Class<?> aClass = o.getClass();
    // getMethods includes inherited public methods, so annotated superclass methods are registered
    // too.
    Method[] methods = aClass.getMethods();
    for (Method method : methods) {
      if (Modifier.isStatic(method.getModifiers())) continue;
      if (!Modifier.isPublic(method.getModifiers())) continue;
      OnCall annotation = method.getAnnotation(OnCall.class);
      if (annotation == null) continue;
      String name = annotation.value();
      if (TextUtils.isEmpty(name)) {
        // An empty OnCall value falls back to the Java method name, e.g. a method show() with an
        // empty value registers as "show".
        name = method.getName();
      }
      final Class<?>[] paramTypes = method.getParameterTypes();
      ArgParser[] parsers = new ArgParser[paramTypes.length];
      int paramOffset = 0;
      // A leading NamedSafeFunction parameter receives the function itself
      if (paramTypes.length > 0) {
        if (Objects.equals(paramTypes[0], NamedSafeFunction.class)) {
          paramOffset += 1;
          parsers[0] = new BridgeArgParser();
        }
      }
      for (int i = paramOffset; i < paramTypes.length; i++) {
        // Types match by exact class; anything else, including a NamedSafeFunction past position 0
        // or types like short, char or Object, reaches the final branch.
        Class<?> paramType = paramTypes[i];
        if (Objects.equals(String.class, paramType)) {
          parsers[i] = new StringArgParser();
        } else if (Objects.equals(boolean.class, paramType)) {
          parsers[i] = new BooleanArgParser(false);
        } else if (Objects.equals(Boolean.class, paramType)) {
          parsers[i] = new BooleanArgParser(true);
        } else if (Objects.equals(int.class, paramType)) {
          parsers[i] = new IntArgParser(false);
        } else if (Objects.equals(Integer.class, paramType)) {
          parsers[i] = new IntArgParser(true);
        } else if (Objects.equals(long.class, paramType)) {
          parsers[i] = new LongArgParser(false);
        } else if (Objects.equals(Long.class, paramType)) {
          parsers[i] = new LongArgParser(true);
        } else if (Objects.equals(float.class, paramType)) {
          parsers[i] = new FloatArgParser(false);
        } else if (Objects.equals(Float.class, paramType)) {
          parsers[i] = new FloatArgParser(true);
        } else if (Objects.equals(double.class, paramType)) {
          parsers[i] = new DoubleArgParser(false);
        } else if (Objects.equals(Double.class, paramType)) {
          parsers[i] = new DoubleArgParser(true);
        } else {
          // Thrown mid-scan, so one unsupported parameter stops registration; functions already
          // registered for earlier methods in this call stay registered.
          throw new IllegalStateException("Unsupported param type: " + paramType);
        }
      }
      // Copy the anonymous class can capture, since paramOffset is reassigned.
      final int finalParamOffset = paramOffset;
      registerFunction(new NamedSafeFunction(name) {
        @Override
        protected Object invoke(String[] args) {
          try {
            if (paramTypes.length > 0) {
              final Object[] invokeArgs = new Object[paramTypes.length];
              for (int i = 0; i < parsers.length; i++) {
                ArgParser parser = parsers[i];
                // Strings shift by the offset: with a leading NamedSafeFunction, parser 0 gets
                // index -1 and so null, which BridgeArgParser ignores, and args[0] feeds parameter
                // 1.
                final int argIndex = i - finalParamOffset;
                String parsedArg = null;
                // Missing trailing arguments become null, so boxed and String parameters get null
                // while primitive ones throw; extra arguments are ignored.
                if (argIndex >= 0 && argIndex < args.length) {
                  parsedArg = args[argIndex];
                }
                // Passes this anonymous function, so a bridge parameter receives the same object
                // registered under the name.
                invokeArgs[i] = parser.parse(this, parsedArg);
              }
              // Returns the method's result, boxed for primitives and null for void methods.
              return method.invoke(o, invokeArgs);
            } else {
              return method.invoke(o);
            }
          } catch (Exception e) {
            // Parse failures and reflective errors, including InvocationTargetException wrapping
            // the method's own exception, are rethrown unchecked.
            throw new RuntimeException(e);
          }
        }
      });
    }
  }

  public void unregisterAll() {
    // Names stay in the set afterwards, so a second call passes them to B.ur again.
    for (String name : registeredNames) {
      B.ur(name);
    }
  }
}
