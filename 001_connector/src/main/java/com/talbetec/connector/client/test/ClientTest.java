/*
 * Runs one call through the client service from the command line. It builds a client for the name
 * "console", sets the operation and its parameters, and calls invoke. It then prints the
 * "user_info" list from result 0 with its size, and the value stored under "single_value".
 */
package com.talbetec.connector.client.test;

import com.talbetec.connector.client.ConnectorClientSevice;

import java.util.List;

/**
* 单元测试
* 
*/
public class ClientTest extends ConnectorClientSevice {

    public ClientTest() throws Exception {
        super("console");
    }

    public static void main(String[] args) {
        try {
            ClientTest connector = new ClientTest();
            connector.setOperation("testSelectInfo");
            connector.setParameter("userId", "1");
            connector.setParameter("userName", "name3");

            // The same two keys are set a second time with new values before invoke.
            connector.setParameter("userId", "29052");
            connector.setParameter("userName", "name2");

            connector.invoke();

            Object value = connector.getResultList(0, "user_info");
            // The size is printed only when the result is a List; the value itself is printed
            // either way.
            if (value instanceof List) {
                System.out.println("user_infouser_infouser_info size:" + ((List) value).size());
            }
            System.out.println("user_infouser_infouser_info:" + value);

            value = connector.getSingleValue("single_value");
            System.out.println("getSingleValue:" + value);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
