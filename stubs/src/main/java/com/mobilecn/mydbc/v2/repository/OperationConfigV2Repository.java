/*
 * Stand-in for the outside mydbc library (com.mobilecn.mydbc), which no registry serves: the
 * operation-v2 elements of the operations files.
 */
package com.mobilecn.mydbc.v2.repository;

import com.mobilecn.mydbc.repository.OperationConfigRepository;
import com.mobilecn.mydbc.v2.bean.OperationV2Bean;

public class OperationConfigV2Repository {

	public static OperationV2Bean getOperationConfig(String name) {
		return OperationConfigRepository.getOperationV2Config(name);
	}
}
