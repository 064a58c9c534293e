{"duration":1}
