package com.obdera.chinaacc.phone.app.service;

public class QzSaveService {
}
