{"continuous":true}
