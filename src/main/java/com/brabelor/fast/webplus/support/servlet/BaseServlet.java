package com.brabelor.fast.webplus.support.servlet;

public class BaseServlet {
}
