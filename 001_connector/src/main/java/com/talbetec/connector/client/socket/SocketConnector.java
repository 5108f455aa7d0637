package com.talbetec.connector.client.socket;

import com.talbetec.connector.client.Connector;
import com.talbetec.connector.client.config.ClientConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import tools.tool;

/**
 * SOCKET请求链接器
 *
 *
 */
public class SocketConnector extends Connector {

    public static final int DEFAULT_PORT = 9000;
    public static final String DEFAULT_HOST = "127.0.0.1";

    private String host;
    private int port;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    private String getHost() {
        if (this.host != null) {
            return this.host;
        }
        ClientConfig clientConfig = this.getClientConfig();
        // With no configuration the default host has no colon, so it is returned as it is.
        String host = (clientConfig == null ? DEFAULT_HOST : clientConfig.getServer());
        host = host == null ? "" : host;
        if (host.indexOf(":") == -1) {
            return host;
        }
        String[] values = host.split(":");
        if (values.length != 2) {
            return DEFAULT_HOST;
        }
        int ivalue = tool.toInt(values[1]);
        this.setPort((ivalue == -1 ? DEFAULT_PORT : ivalue));
        return values[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String connect(String params) {

        Socket socket = null;
        try {
            String host = this.getHost();
            // A blank host falls back to the default, and so does a non-positive port, such as 0
            // when no port was ever set.
            host = (host == null || "".equals(host.trim()) ? DEFAULT_HOST : host);
            int port = this.getPort();
            port = (port <= 0 ? DEFAULT_PORT : port);

            // 创建一个socket
            socket = new Socket(host, port);
            InputStream inputStream = socket.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            PrintWriter out = new PrintWriter(socket.getOutputStream());

            StringBuffer receive = new StringBuffer();
            params = (params == null ? "" : params);

            //服务器返回内容
            String line = null;
            //向服务器发送的命令
            String command = null;
            boolean flag = false;
            // The loop exits only by returning on "ok" or through an exception, and it does not
            // sleep between checks of available().
            do {
                if (inputStream.available() != 0) {
                    flag = true;
                    line = in.readLine();
                    // readLine gives null at the end of the stream, and the client then asks again
                    // with "request".
                    if (line != null) {
                        line.replace("\n", "");
                        if ("send_params".equals(line)) {
                            System.out.println("response params:" + line);
                            String cryptParams = this.encrypt(params);
                            out.println(cryptParams);
                            out.flush();
                        }

                        else if ("params_receive".equals(line)) {
                            out.println("begin_do");
                            out.flush();
                        } else if ("do_finish".equals(line)) {
                            out.println("send_results");
                            out.flush();
                        } else if ("ok".equals(line)) {
                            //命令执行结束,接收完界结果,关闭流,退出循环，
                            in.close();
                            in = null;
                            // The streams and socket are set to null after closing so the finally
                            // block does not close the socket a second time.
                            out.close();
                            out = null;
                            socket.close();
                            socket = null;
                            String returnValue = receive.toString();
                            returnValue = decrypt(returnValue);
                            return returnValue;

                        } else {
                            // Fragments are joined without separators, because readLine strips the
                            // line breaks.
                            receive.append(line);
                            out.println("results_receive");
                            out.flush();
                        }
                    } else {
                        out.println("request");
                        out.flush();
                    }
                } else {
                    //尚未收到服务器响应时向服务器发送request命令
                    if (flag == false) {
                        out.println("request");
                        out.flush();
                    }
                }
            } while (true);

        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void main(String[] args) {

    }
}
