/*
 * Minimal ParameterizedType that lets callers build types such as List<Object> or Map<String,
 * Object> at run time for JsonMapper.fromJson.
 */
package com.zenletia.ads.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型实现类
 *
 * 作用：动态提供 List<T>、Map<K, V> 等的运行时泛型信息
 */
public class ParameterizedTypeImpl implements ParameterizedType {
	/** 原始类型集合类（如 List.class） */
	public final Type rawType;
	/** 类型参数 **/
	public final Type[] typeArguments;
	
	public ParameterizedTypeImpl(Type rawType, Type... actualTypeArguments) {
		this.rawType = rawType;
		// A null argument array becomes an empty one, and a given array is stored as is, without
		// copying.
		if (actualTypeArguments == null) {
			this.typeArguments = new Type[0];
		} else {
			this.typeArguments = actualTypeArguments;
		}
 	}
	
	@Override 
	public Type[] getActualTypeArguments() {
		return typeArguments;
	}

	@Override
	public Type getOwnerType() {
		// No owner type is reported, as for a top-level generic class.
		return null;
	}

	@Override
	public Type getRawType() {
		return rawType;
	}
}
