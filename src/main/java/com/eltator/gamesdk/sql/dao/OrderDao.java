package com.eltator.gamesdk.sql.dao;

import java.util.List;

public interface OrderDao {

    void add(Order order);

    void delete(String orderId, int isReportFail);

    void update(Order order);

    List<Order> query();

    void replace(Order order);
}
